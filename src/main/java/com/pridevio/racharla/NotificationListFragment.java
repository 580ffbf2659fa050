/*
 * Shows the logged-in student's notifications in a list. onCreateView reads the school and student
 * ids from the first row of the local SchoolParent table. When a connection is reported and both
 * ids are non-empty, it calls loadNotifications, which posts them to the notifications endpoint.
 * The reply is parsed into four parallel lists (address, time, message, subject) that share one
 * index per notification, and NotificationAdapter draws rows from those lists. Tapping a row
 * copies its four visible texts into an Intent for Parent_NotificationView.
 */
package com.pridevio.racharla;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pridevio.racharla.callbacks.ResponseCallback;
import com.pridevio.racharla.api.ApiPaths;
import com.pridevio.racharla.tasks.JsonRequestTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListFragment extends Fragment
{
    /**
     * The same name serves as the database file and as the table queried inside it.
     */
    private static String databaseName = "SchoolParent";
    /**
     * Static, and rebuilt on each onCreateView from the host activity's data directory.
     */
    private static String databaseDir = "";
    ListView listView;
    /**
     * Four parallel lists: entry i of each belongs to the same notification. The adapter receives
     * these same list objects and reads them by one position, so they must stay the same length.
     */
    ArrayList<String> addresses = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    ArrayList<String> messages = new ArrayList<>();
    ArrayList<String> subjects = new ArrayList<>();
    InternetChecker internetChecker;
    Boolean isConnected = false;

    String databasePath = "";
    SQLiteDatabase database;
    /**
     * These start empty, so a failed database read leaves them at length zero, and the length
     * check below then blocks the request.
     */
    String schoolId = "", studentId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.notficationlist1, container, false);
        listView=rootView.findViewById(R.id.lvnotf1);
        // The lists are fields and outlive the view, so they are cleared here. Without this, a
        // recreated view would keep old entries, and the add(i, ...) calls in loadNotifications
        // would insert new ones in front of them.
        addresses.clear();
        times.clear();
        messages.clear();
        subjects.clear();
        Cursor c = null;
        try {

            // On API 17 and up the data directory comes from ApplicationInfo. On older versions it
            // is taken as the parent of the files directory. Both paths end in "/databases/", the
            // default SQLite location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                databaseDir = getActivity().getApplicationInfo().dataDir + "/databases/";
            }
            else
            {
                databaseDir = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String query = "select school_name,school_id,student_id from " + databaseName;

            c = database.rawQuery(query, null);

            // Only the first row is read. If the table is empty, the reads below throw, the catch
            // closes the cursor and database and both ids stay "", so no request is sent.
            c.moveToFirst();

            // The school name is read but not kept.
            c.getString(c.getColumnIndex("school_name"));
            schoolId =      c.getString(c.getColumnIndex("school_id"));
            studentId =     c.getString(c.getColumnIndex("student_id"));
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) c.close();
            if (database != null) database.close();
        }
        // Connectivity is checked once, at view creation. When offline, the toast below is the
        // only response and the list stays empty.
        internetChecker=new InternetChecker(getActivity());
        isConnected=internetChecker.checkConnection();
        if (isConnected)
        {
            // Both ids must be non-empty, so an empty table or a failed read ends here with no
            // request.
            if(schoolId.length()>0 && studentId.length()>0)
            {
                loadNotifications();
            }
        }
        else
        {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // The listener reads the tapped row's own TextViews rather than the lists, so it passes
        // exactly what the adapter displayed, trimmed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView to = view.findViewById(R.id.tvnotlist1);
                TextView time = view.findViewById(R.id.tvnotlist2);
                TextView subject = view.findViewById(R.id.tvnotlist3);
                TextView body = view.findViewById(R.id.tvnotlist4);
                // A row whose four texts are all empty opens nothing.
                if(to.length()>0 || time.length()>0 || subject.length()>0 || body.length()>0)
                {
                    Intent sentView = new Intent(getActivity(),Parent_NotificationView.class);
                    // "fromAct" is set to "sent" for every row in this list.
                    sentView.putExtra("fromAct","sent");
                    sentView.putExtra("to",to.getText().toString().trim());
                    sentView.putExtra("time",time.getText().toString().trim());
                    sentView.putExtra("subject",subject.getText().toString().trim());
                    sentView.putExtra("body",body.getText().toString().trim());
                    startActivity(sentView);
                }
            }
        });
        return rootView;
    }

    /**
     * Posts school_id and student_id as JSON to the Link resource plus the notifications path.
     * JsonRequestTask runs the call, and the result arrives in onResponse. In the shown code it is
     * called from onCreateView, after both ids have been set.
     */
    public void loadNotifications()
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);

            String url = getString(R.string.Link) + ApiPaths.notificationsPath;
            Log.e("url",url);
            Log.e("sending",params.toString());
            JsonRequestTask resp = new JsonRequestTask(
                    getActivity(),
                    params,
                    url,
                    new ResponseCallback()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            try
                            {
                                // A null or empty body counts as a failed call: it shows a toast
                                // and leaves the list unchanged.
                                if (response != null && !TextUtils.isEmpty(response))
                                {
                                    Log.e("response",response);
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();

                                    return;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                return;
                            }
                            JSONObject jsonObject;
                            try
                            {
                                jsonObject = new JSONObject(response);
                                // The key of the status field comes from a string resource, not a
                                // literal.
                                String status = jsonObject.getString(getString(R.string.resp));
                                if (status.equals("success"))
                                {
                                    String count = jsonObject.getString("count");
                                    // count is compared as text. "0" skips parsing but still
                                    // installs an empty adapter below. Otherwise the loop follows
                                    // the array's own length, not count.
                                    if (!count.equals("0"))
                                    {
                                        JSONArray notifications = jsonObject.getJSONArray("notifications");
                                        for (int i = 0; i < notifications.length(); i++)
                                        {

                                            JSONObject notification = notifications.getJSONObject(i);
                                            String addr = notification.getString("to_address");
                                            String time = notification.getString("time");
                                            String subject = notification.getString("subject");

                                            String msg = notification.getString("message_body");

                                            // The lists were cleared in onCreateView, so each has
                                            // size i here and add(i, ...) appends. For example,
                                            // the third notification (i = 2) lands at index 2 in
                                            // all four lists. A getString failure partway through
                                            // keeps the items already added but skips setAdapter,
                                            // because control jumps to the catch.
                                            addresses.add(i,addr);
                                            times.add(i,time);
                                            messages.add(i,msg);
                                            subjects.add(i,subject);

                                        }
                                    }
                                    // A new adapter is built on each successful reply, wrapping
                                    // the same four list objects.
                                    listView.setAdapter(new NotificationAdapter(getActivity(), addresses, times,messages,subjects));
                                }
                                else
                                {
                                    // For a reply that is not a success, the raw status string is
                                    // shown to the user.
                                    Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
            );
            resp.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Draws rows from four parallel lists. Its count is the size of addresses, so the other three
     * lists must be at least that long.
     */
    public static class NotificationAdapter extends BaseAdapter
    {
        ArrayList<String> addresses;
        ArrayList<String> times;
        ArrayList<String> messages;
        ArrayList<String> subjects;
        Context context;
        /**
         * Static, so all instances share it; each constructor call replaces it with an inflater
         * from its own context.
         */
        private static LayoutInflater inflater = null;
        public NotificationAdapter(Context context, ArrayList<String> addresses, ArrayList<String> times,ArrayList<String> messages, ArrayList<String> subjects)
        {
            this.addresses = addresses;
            this.times = times;
            this.subjects =subjects;

            this.messages = messages;
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return addresses.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself, not the notification data.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a fresh row and ignores convertView. The holder only groups this
            // row's views locally and is not stored on the row.
            NotificationViewHolder holder = new NotificationViewHolder();
            View rowView = inflater.inflate(R.layout.notifacationlist_item, null);
            holder.addressView = rowView.findViewById(R.id.tvnotlist1);
            holder.timeView = rowView.findViewById(R.id.tvnotlist2);
            holder.subjectView = rowView.findViewById(R.id.tvnotlist3);
            holder.messageView = rowView.findViewById(R.id.tvnotlist4);
            holder.downloadView = rowView.findViewById(R.id.download);

            // The download icon is always hidden in this list.
            holder.downloadView.setVisibility(View.GONE);

            holder.addressView.setText(addresses.get(position));
            holder.timeView.setText(times.get(position));
            holder.subjectView.setText(subjects.get(position));

            holder.messageView.setText(messages.get(position));

            return rowView;
        }

        public class NotificationViewHolder {
            TextView addressView;
            TextView timeView;
            TextView subjectView;
            TextView messageView;
            ImageView downloadView;
        }
    }
}
