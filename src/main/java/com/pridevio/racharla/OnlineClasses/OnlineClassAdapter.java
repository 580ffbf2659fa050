/*
 * Binds the list of OnlineClass objects to RecyclerView rows and handles the join button. Each row
 * shows the subject, date, teacher and time range. A row whose availability is "true" sends a join
 * request built from the class's own ids and start date plus the school, student and class ids
 * given at construction. On a success status, the class description is opened as a URI through an
 * ACTION_VIEW intent.
 */
package com.pridevio.racharla.OnlineClasses;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.racharla.R;
import com.pridevio.racharla.callbacks.ResponseCallback;
import com.pridevio.racharla.api.ApiPaths;
import com.pridevio.racharla.tasks.JsonRequestTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClassAdapter extends RecyclerView.Adapter<OnlineClassAdapter.OnlineClassViewHolder> {

    /**
     * Used to start activities and to read resources; OnlineActivity passes the application
     * context.
     */
    Context context;
    /**
     * The same list object that the activity fills, so the item count follows changes made to it.
     */
    ArrayList<OnlineClass> classes;
    String schoolId;
    String studentId;
    String classId;

    /**
     * The argument order is school, class, student, which differs from the field order; swapped
     * arguments would send the wrong ids.
     */
    public OnlineClassAdapter(Context context, ArrayList<OnlineClass> classes, String schoolId, String classId, String studentId) {
        this.context = context;
        this.classes = classes;
        this.schoolId = schoolId;
        this.studentId = studentId;
        this.classId = classId;
    }

    @Override
    public OnlineClassViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_class_item, parent, false);
        return new OnlineClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OnlineClassViewHolder holder, int i) {

        holder.subjectNameView.setText(classes.get(i).getSubjectName());

        holder.dateView.setText(classes.get(i).getStartDate());

        holder.teacherView.setText("Teacher : " + classes.get(i).getTeacherName());

        // For a start of "10:00" and an end of "11:00" this shows "10:00 - 11:00".
        holder.timingsView.setText(classes.get(i).getStartTime() + " - " + classes.get(i).getEndTime());

        // The comparison is exact and case-sensitive, so "True" or "1" counts as unavailable.
        if(classes.get(i).getAvailability().equals("true")) {

            // Rows are recycled, so a holder that showed an unavailable class gets its own
            // background back.
            holder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.border2));
            // Each bind sets a new listener, replacing the recycled row's old one, so a tap acts
            // on the class at the current position.
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Kept at the click, because the activity may change the list in place
                    // before the reply arrives.
                    final OnlineClass joined = classes.get(i);
                    try {
                        JSONObject params = new JSONObject();
                        // details_id is the class's id, attd_date its start date and online_id its
                        // online class id. The other three values come from the constructor.
                        params.put("details_id", classes.get(i).getId());
                        params.put("school_id", schoolId);
                        params.put("student_id", studentId);
                        params.put("class_id", classId);
                        params.put("attd_date", classes.get(i).getStartDate());
                        params.put("online_id", classes.get(i).getOnlineClassId());

                        // The request runs asynchronously, so the reply may arrive after the row
                        // has scrolled away or been rebound.
                        JsonRequestTask resp = new JsonRequestTask(context, params,
                                context.getResources().getString(R.string.live_url) + ApiPaths.joinPath,
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(String response) {

                                        try {
                                            JSONObject object = new JSONObject(response);
                                            String status = object.getString("status");
                                            // Only the exact status "success" opens the link; any
                                            // other status shows nothing.
                                            if (status.equals("success")) {

                                                // the class description carries the link that is opened
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(joined.getDescription()));
                                                // NEW_TASK is needed because the context used here
                                                // is not an activity.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }

                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                        );
                        resp.execute();
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            // Unavailable rows get the gray border and a toast instead of a join call.
            holder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.border2_gray));
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(context, "Class Not Available / Completed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    /**
     * Looks up the five views once for each inflated row, so binds reuse them.
     */
    public class OnlineClassViewHolder extends RecyclerView.ViewHolder {

        TextView subjectNameView;
        TextView dateView;
        TextView timingsView;
        TextView teacherView;
        Button joinButton;

        public OnlineClassViewHolder(View itemView) {
            super(itemView);

            subjectNameView = itemView.findViewById(R.id.subject_name);
            dateView = itemView.findViewById(R.id.incoming_date);
            timingsView = itemView.findViewById(R.id.timings);
            joinButton = itemView.findViewById(R.id.join_btn);
            teacherView = itemView.findViewById(R.id.teacher_name);
        }
    }
}
