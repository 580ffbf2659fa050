/*
 * Signs in student 301 of school 7, class 12, and builds both screens. It waits until each list
 * has an adapter, then prints every row's texts joined by " | ". It asserts nothing, so its only
 * result is the printed output.
 */
package com.pridevio.racharla;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.racharla.OnlineClasses.OnlineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in on stubs/sample.json, as
 * the sample student, and prints the rows that its two screens show. Run with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {
    @Test
    public void start() throws Exception {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication(), "7", "301", "12");
        ListView notifications = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lvnotf1);
        RecyclerView classes = Robolectric.buildActivity(OnlineActivity.class).setup().get().findViewById(R.id.recycler_subjects);
        // The adapters are not set when setup returns. waitUntil runs the main looper until both
        // appear, and after ten seconds it goes on without failing.
        AppTestSupport.waitUntil(() -> notifications.getAdapter() != null && classes.getAdapter() != null);

        System.out.println("== Notifications ==");
        // The null check stops the loop from throwing if the wait ran out with no adapter. In that
        // case this section prints nothing.
        for (int i = 0; notifications.getAdapter() != null && i < notifications.getAdapter().getCount(); i++) {
            print(notifications.getAdapter().getView(i, null, notifications),
                    R.id.tvnotlist1, R.id.tvnotlist2, R.id.tvnotlist3, R.id.tvnotlist4);
        }
        System.out.println("== Online Classes ==");
        for (int i = 0; classes.getAdapter() != null && i < classes.getAdapter().getItemCount(); i++) {
            // A RecyclerView has no getView, so row creates a holder and binds position i to it
            // before the texts are read.
            print(AppTestSupport.row(classes, i), R.id.subject_name, R.id.incoming_date, R.id.teacher_name, R.id.timings);
        }
    }

    private static void print(View row, int... ids) {
        StringBuilder line = new StringBuilder();
        // The separator goes only between values, because the builder is still empty before the
        // first one.
        for (int id : ids) {
            line.append(line.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
        }
        System.out.println(line);
    }
}
