/*
 * Checks OnlineActivity against the local server that AppTestSupport starts on the sample data. It
 * covers the title, both class rows and their fields, a refresh after the data gains a class, the
 * up arrow, joining a class and the attendance that join records. It also covers the join button's
 * color on a recycled row, the answer with no classes and a refresh whose request fails. Each test
 * signs in through open before the activity is built.
 */
package com.pridevio.racharla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.racharla.OnlineClasses.OnlineActivity;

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
public class OnlineClassesTest extends AppTestSupport {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * The student's row must be written before the activity is built, since setup runs the
     * activity through to resume.
     */
    private OnlineActivity open(String studentId) throws Exception {
        AppTestSupport.signIn(application, "7", studentId, "12");
        return Robolectric.buildActivity(OnlineActivity.class).setup().get();
    }

    /**
     * Waits up to ten seconds, and only for the first adapter. Callers that need a later adapter
     * wait again on their own condition.
     */
    private static RecyclerView classList(OnlineActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_subjects);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Binds a fresh holder to that one position, so the texts read belong to that position alone.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) AppTestSupport.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheClassesAndRefreshes() throws Exception {
        OnlineActivity activity = open("301");
        RecyclerView list = classList(activity);
        // The action bar title is expected to be "Online Classes".
        assertEquals("Online Classes", activity.getSupportActionBar().getTitle());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mathematics", text(list, 0, R.id.subject_name));
        assertEquals("2026-12-14", text(list, 0, R.id.incoming_date));
        assertEquals("Teacher : Anita", text(list, 0, R.id.teacher_name));
        assertEquals("09:00 - 09:45", text(list, 0, R.id.timings));
        assertEquals("Science", text(list, 1, R.id.subject_name));

        // Refresh shows the classes again, as the server has them now.
        data.getJSONArray("classes").put(new JSONObject().put("class_id", "12").put("id", 43).put("online_class_id", "OC-43")
                .put("subject_name", "English").put("start_date", "2026-12-15").put("start_time", "09:00")
                .put("end_time", "09:45").put("first_name", "Lata").put("description", "https://meet.example.org/english-6a")
                .put("availability", "true"));
        // The data for class 12 now holds a third class, English, so a refresh that asks the
        // server again brings the count to three.
        activity.findViewById(R.id.btnRefresh).performClick();
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("English", text(list, 2, R.id.subject_name));

        // The up arrow acts as back.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // clickMenuItem uses the up arrow's item id. isFinishing being true shows that the arrow
        // finished the activity, as back would.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinRecordsAttendanceAndOpensTheLink() throws Exception {
        RecyclerView list = classList(open("301"));
        // Row 0 is Mathematics, which is available in the data, so the join reaches the server and
        // records attendance.
        AppTestSupport.row(list, 0).findViewById(R.id.join_btn).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it.
        AppTestSupport.waitUntil(() -> shadowOf(application).peekNextStartedActivity() != null);

        Intent link = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://meet.example.org/math-6a", link.getDataString());
        // The attendance carries details_id as the text of the class's numeric id, 41, and
        // attd_date as the class's start date.
        assertEquals("{\"student_id\":\"301\",\"details_id\":\"41\",\"online_id\":\"OC-41\",\"attd_date\":\"2026-12-14\"}",
                server.attendance().get(0).toString());

        // A class not available: the toast, and nothing is sent.
        List<Runnable> sent = new ArrayList<>();
        // From here every request is held instead of run, so an empty list proves that the
        // unavailable class sent nothing.
        ShadowPausedAsyncTask.overrideExecutor(sent::add);
        // Row 1 is Science, which is not available in the data, so the click shows the toast
        // without a request.
        AppTestSupport.row(list, 1).findViewById(R.id.join_btn).performClick();
        assertEquals("Class Not Available / Completed", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aRecycledRowOfAnAvailableClassIsNotGray() throws Exception {
        RecyclerView list = classList(open("301"));
        // Binding position 1 and then position 0 to one holder does what recycling does: the row
        // shows an available class after an unavailable one.
        View join = AppTestSupport.row(list, 1, 0).findViewById(R.id.join_btn);
        // The fill must be the color expected for an available class. If binding the unavailable
        // class left its gray on the button, this fails.
        assertEquals(0xFF9CD89F, ((GradientDrawable) join.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void eachPathTheClassesCheck() throws Exception {
        // No classes: the server answers success 4.
        classList(open("999"));
        assertEquals("Classes Not Available", ShadowToast.getTextOfLatestToast());

        // A refresh whose reply fails keeps the classes already shown.
        OnlineActivity activity = open("301");
        RecyclerView list = classList(activity);
        // The adapter from before the refresh is kept, so the test can tell when a new one is set.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Stopping the server makes the refresh's request fail.
        server.stop();
        activity.findViewById(R.id.btnRefresh).performClick();
        // A failed refresh still sets a new adapter, so waiting for a different adapter marks the
        // point where the reply was handled.
        AppTestSupport.waitUntil(() -> list.getAdapter() != shown);
        assertNotSame(shown, list.getAdapter());
        // The new adapter still holds the two classes that were shown before.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mathematics", text(list, 0, R.id.subject_name));
    }
}
