/*
 * Lists the student's online classes and reloads them on demand. onCreate sets up the action bar
 * and views, then reads the class, school and student ids from the first row of the local
 * SchoolParent table. It then calls loadClasses with the student id, and the refresh button
 * repeats that call. Each reply is parsed into OnlineClass objects in the shared classes list. A
 * new OnlineClassAdapter, holding the three ids, is then installed on the RecyclerView so that
 * rows can send join requests.
 */
package com.pridevio.racharla.OnlineClasses;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.racharla.R;
import com.pridevio.racharla.api.ApiPaths;
import com.pridevio.racharla.callbacks.ResponseCallback;
import com.pridevio.racharla.tasks.JsonRequestTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineActivity extends AppCompatActivity {

    /**
     * The same name serves as the database file and as the table inside it.
     */
    private static String databaseName = "SchoolParent";
    private static String databaseDir = "";
    SQLiteDatabase database;
    /**
     * These stay null if the database read fails. The request is then built from a null student
     * id, and the adapter receives null ids.
     */
    String classId, studentId, schoolId;
    String databasePath;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Created once in initViews and reused across reloads; only a success code of 1 clears it.
     */
    ArrayList<OnlineClass> classes;
    OnlineClassAdapter adapter;
    Button refreshButton;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout, and before
     * the first load.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_subjects);
        refreshButton = findViewById(R.id.btnRefresh);
        classes = new ArrayList<>();
    }
    /**
     * Posts params to the live_url resource plus the classes path. The callback rebuilds the list
     * from the reply.
     */
    private void loadClasses(JSONObject params) {

        Log.e("sending_data", params.toString());
        JsonRequestTask resp = new JsonRequestTask(OnlineActivity.this, params,
                getString(R.string.live_url)+ ApiPaths.classesPath, new ResponseCallback() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    Log.e("Online_Classes", object.toString());
                    // The success field is read as an integer and compared as text. 1 means data
                    // and 4 means no classes; any other value leaves the list as it was.
                    String success = String.valueOf(object.getInt("success"));
                    if(success.equals("1")) {

                        classes.clear();

                        if(object.has("classes")) {

                            JSONArray array = object.getJSONArray("classes");
                            // isNull(0) is also true for an empty array, so an empty array shows
                            // the toast.
                            if(!array.isNull(0)) {

                                for(int i = 0 ; i<array.length() ; i++) {
                                    // The id is read as a number and stored as text, and the other
                                    // fields are read as strings. A missing key throws
                                    // JSONException, which ends the loop and keeps the classes
                                    // added so far.
                                    String id = String.valueOf(array.getJSONObject(i).getInt("id"));
                                    String subjectName = array.getJSONObject(i).getString("subject_name");
                                    String startDate = array.getJSONObject(i).getString("start_date");
                                    String startTime = array.getJSONObject(i).getString("start_time");
                                    String endTime = array.getJSONObject(i).getString("end_time");
                                    String teacherName = array.getJSONObject(i).getString("first_name");
                                    String description = array.getJSONObject(i).getString("description");
                                    String availability = array.getJSONObject(i).getString("availability");
                                    String onlineClassId = array.getJSONObject(i).getString("online_class_id");

                                    OnlineClass onlineClass = new OnlineClass();
                                    onlineClass.setSubjectName(subjectName);
                                    onlineClass.setStartDate(startDate);
                                    onlineClass.setStartTime(startTime);
                                    onlineClass.setId(id);
                                    onlineClass.setOnlineClassId(onlineClassId);
                                    onlineClass.setEndTime(endTime);
                                    onlineClass.setAvailability(availability);
                                    onlineClass.setDescription(description);
                                    onlineClass.setTeacherName(teacherName);
                                    classes.add(onlineClass);
                                }
                            }
                            else {
                                Toast.makeText(OnlineActivity.this,"Classes Not Available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else if(success.equals("4")) {

                        // Code 4 shows a toast without clearing the list, so rows from an earlier
                        // load stay visible.
                        Toast.makeText(OnlineActivity.this,"Classes Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // This runs after the try whatever the outcome, including a parse failure, so the
                // view is re-bound to whatever classes holds. Each reply builds a new layout
                // manager and a new adapter.
                layoutManager = new LinearLayoutManager(OnlineActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                // The application context is passed here. The adapter starts activities from it,
                // which is why it sets FLAG_ACTIVITY_NEW_TASK.
                adapter = new OnlineClassAdapter(getApplicationContext(), classes, schoolId, classId, studentId);
                recyclerView.setAdapter(adapter);


            }
        });
        resp.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        // getSupportActionBar is used without a null check, so the activity's theme must provide
        // an action bar.
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        ab.setTitle("Online Classes");
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);

        initViews();



        Cursor c = null;
        try {

            // On API 17 and up the data directory comes from ApplicationInfo; on older versions it
            // is the parent of the files directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String query = "select uemail,student_name,mute,ulogin,class_id,school_id,student_id from " + databaseName;

            c = database.rawQuery(query, null);
            c.moveToFirst();
            // These four columns are read and discarded. The query still fails if any of the seven
            // columns is missing from the table.
            c.getString(c.getColumnIndex("uemail"));
            c.getString(c.getColumnIndex("student_name"));
            c.getString(c.getColumnIndex("mute"));
            c.getString(c.getColumnIndex("ulogin"));
            classId = c.getString(c.getColumnIndex("class_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) c.close();
            if (database != null) database.close();
        }

        // The first load and the refresh send the same one-field body.
        JSONObject params = new JSONObject();
        try {
            params.put("student_id", studentId);
            loadClasses(params);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject params = new JSONObject();
                try {
                    params.put("student_id", studentId);
                    loadClasses(params);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
