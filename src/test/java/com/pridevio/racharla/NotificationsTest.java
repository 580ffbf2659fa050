/*
 * Checks the notifications screen that MainActivity hosts, against the local server that
 * AppTestSupport starts on the sample data. It covers student 301's rows and their fields, the
 * detail screen a tap opens, and each path where the list stops or fails. eachPathTheListChecks
 * edits the served data, changes the network and stops the server partway through, so its steps
 * depend on their order.
 */
package com.pridevio.racharla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestSupport {
    /**
     * This is the same application the activities run in, so the SchoolParent row that signIn
     * writes is the one they see.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh activity. setup runs it through create, start and resume, so the
     * hosted fragment's views exist when the list is looked up.
     */
    private ListView openList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity.findViewById(R.id.lvnotf1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStudentsNotificationsInOrder() throws Exception {
        AppTestSupport.signIn(context, "7", "301", "12");
        ListView list = openList();
        // The adapter is null until the reply has been handled, so the test waits for it to be
        // set.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // Passing no recycled view inflates row 0 fresh. The four text ids hold the to, time,
        // subject and body texts, in that order.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Parents of Class 6A", text(first, R.id.tvnotlist1));
        assertEquals("2026-12-01 09:15", text(first, R.id.tvnotlist2));
        assertEquals("Sports Day", text(first, R.id.tvnotlist3));
        assertEquals("Sports day is on 5 December. Students come in sports uniform.", text(first, R.id.tvnotlist4));
        assertEquals(View.GONE, first.findViewById(R.id.download).getVisibility());
        assertEquals("Fee Reminder", text(list.getAdapter().getView(1, null, list), R.id.tvnotlist3));
    }

    @Test
    public void tappingARowShowsThatNotification() throws Exception {
        AppTestSupport.signIn(context, "7", "301", "12");
        ListView list = openList();
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        // performItemClick takes the row view, its position and its id. Position 1 selects the
        // second notification, Fee Reminder.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // getNextStartedActivity removes the intent it returns from the queue, so each started
        // activity is read only once.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("sent", sent.getStringExtra("fromAct"));
        // Starting the detail screen with the exact intent the tap sent checks that the intent's
        // extras carry the second notification's four texts.
        View screen = Robolectric.buildActivity(Parent_NotificationView.class, sent).setup().get().getWindow().getDecorView();
        assertEquals("Parents of Class 6A", text(screen, R.id.tvto));
        assertEquals("2026-12-08 14:30", text(screen, R.id.tvtime));
        assertEquals("Fee Reminder", text(screen, R.id.tvsubject));
        assertEquals("Second term fees are due by 20 December.", text(screen, R.id.tvbody));
    }

    @Test
    public void eachPathTheListChecks() throws Exception {
        List<Runnable> sent = new ArrayList<>();
        // From here every AsyncTask's work is added to this list instead of running, so an empty
        // list proves that no request was started.
        ShadowPausedAsyncTask.overrideExecutor(sent::add);
        // No student row: nothing is sent and the list stays empty.
        assertNull(openList().getAdapter());
        // No connection: the toast, and nothing is sent.
        AppTestSupport.signIn(context, "7", "301", "12");
        // The current network is kept so it can be restored. Setting the active network to null
        // makes InternetChecker report no connection.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Tasks are still held here, so a null adapter together with an empty list shows the check
        // stopped before any request.
        assertNull(openList().getAdapter());
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
        // reset removes the executor override, so the later requests in this test actually run.
        ShadowPausedAsyncTask.reset();
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // A status other than "success" is toasted as it is.
        AppTestSupport.signIn(context, "7", "999", "12");
        // Student 999 is not in the data, so the server answers with a status of "Student Not
        // Found", which becomes the toast.
        openList();
        // The toast appears only after the reply is handled, so the wait polls the text of the
        // latest toast.
        AppTestSupport.waitUntil(() -> "Student Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Student Not Found", ShadowToast.getTextOfLatestToast());

        // Count "0": an empty list.
        data.getJSONArray("students").put(new JSONObject().put("school_id", "7").put("student_id", "303").put("class_id", "12"));
        // Student 303 was just added to the data that the server reads on every request. It has no
        // notifications, so the reply's count is "0".
        AppTestSupport.signIn(context, "7", "303", "12");
        ListView empty = openList();
        AppTestSupport.waitUntil(() -> empty.getAdapter() != null);
        // A zero count still sets an adapter, only an empty one.
        assertEquals(0, empty.getAdapter().getCount());

        // An empty reply, as when the server can't be reached.
        server.stop();
        // signIn deletes the table first, so SchoolParent again holds only student 301's row.
        AppTestSupport.signIn(context, "7", "301", "12");
        openList();
        String unreachable = "Unable to contact server.Please Try Again";
        AppTestSupport.waitUntil(() -> unreachable.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unreachable, ShadowToast.getTextOfLatestToast());
    }
}
