/*
 * Holds one online class as OnlineActivity parses it from a classes reply, with every field kept
 * as text, including the numeric id. OnlineClassAdapter reads these fields to fill a row and to
 * build the join request. Being Serializable, it can be placed in Intent extras or Bundles.
 */
package com.pridevio.racharla.OnlineClasses;

import java.io.Serializable;

public class OnlineClass implements Serializable {

    /**
     * The adapter treats only the exact text "true" as joinable.
     */
    private String availability;
    private String startDate;
    /**
     * In the join request, id is sent as details_id and onlineClassId as online_id.
     */
    private String id;
    /**
     * After a successful join, the adapter opens this text as a URI.
     */
    private String description;
    private String onlineClassId;
    private String subjectName;
    private String startTime;
    private String endTime;
    private String teacherName;

    public String getAvailability() {
        return availability;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getOnlineClassId() {
        return onlineClassId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOnlineClassId(String onlineClassId) {
        this.onlineClassId = onlineClassId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
