package com.pridevio.racharla;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import school.SchoolServer;

/** What the tests and the start share: the stand-in on its data, the signed-in row, the wait. */
public abstract class AppTestSupport {
    JSONObject data;
    SchoolServer server;

    /** Starts the stand-in on the sample data, on the port that R.string.Link and R.string.live_url name. */
    @Before
    public void startServer() throws Exception {
        // A relative path, so tests must run from the directory that holds stubs.
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sample.json")), StandardCharsets.UTF_8));
        server = new SchoolServer(data);
        // Runs before every test, so each gets a fresh copy of the data and changes a test makes
        // don't carry over.
        server.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Puts the signed-in student's row into SchoolParent, made from the schema the app ships. */
    static void signIn(Context context, String schoolId, String studentId, String classId) throws Exception {
        SQLiteDatabase database = context.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        try (InputStream schema = context.getAssets().open("SchoolParent.sql")) {
            // Runs on every sign-in, several times in one test, so the schema must succeed when
            // the table exists; execSQL runs a single statement.
            database.execSQL(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Leaves the inserted row as the only student.
        database.execSQL("DELETE FROM SchoolParent");
        database.execSQL("INSERT INTO SchoolParent (school_name, school_id, student_id, uemail, student_name, mute, ulogin, class_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {"Green Valley School", schoolId, studentId, "parent@example.org", "Kiran", "0", "1", classId});
        database.close();
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // Returns on timeout without failing; callers assert afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Runs work posted to the paused main looper, such as onPostExecute; the sleep lets
            // the background request progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Binds the classes at these positions, in turn, to one row, as the list does when it recycles it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int... positions) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder each call, so rows are never shared with the list's own.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        for (int position : positions) {
            // Each bind must reset what the one before it left;
            // aRecycledRowOfAnAvailableClassIsNotGray relies on this.
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }
}
