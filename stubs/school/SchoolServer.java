package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the school's server, which cannot be had here: serves the app's three paths on
 * localhost from a data object of this stand-in's own format (see stubs/sample.json):
 * "students" (school_id, student_id, class_id), "notifications" (school_id, student_id,
 * to_address, time, subject, message_body) and "classes" (class_id and the fields of a row).
 * Every reply is computed from that data, which may change while the server runs, and the request;
 * the notifications status stands under "status", the key that the app's R.string.resp names.
 */
public class SchoolServer {
    private final JSONObject data;
    private final List<JSONObject> attendance = new ArrayList<>();
    private HttpServer server;

    public SchoolServer(JSONObject data) {
        this.data = data;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/notifications", exchange -> serve(exchange, this::notifications));
        server.createContext("/online_classes", exchange -> serve(exchange, this::classes));
        server.createContext("/join_class", exchange -> serve(exchange, this::join));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The attendance that joins recorded: student_id, details_id, online_id, attd_date each. */
    public synchronized List<JSONObject> attendance() {
        return new ArrayList<>(attendance);
    }

    private interface Handler {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = handler.answer(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject student(String studentId) throws JSONException {
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).getString("student_id").equals(studentId)) {
                return students.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> classesOf(JSONObject student) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray classes = data.getJSONArray("classes");
        for (int i = 0; student != null && i < classes.length(); i++) {
            if (classes.getJSONObject(i).getString("class_id").equals(student.getString("class_id"))) {
                found.add(classes.getJSONObject(i));
            }
        }
        return found;
    }

    private JSONObject notifications(JSONObject request) throws JSONException {
        JSONObject student = student(request.optString("student_id"));
        if (student == null || !student.getString("school_id").equals(request.optString("school_id"))) {
            return new JSONObject().put("status", "Student Not Found");
        }
        JSONArray list = new JSONArray();
        JSONArray all = data.getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.getString("school_id").equals(student.getString("school_id"))
                    && n.getString("student_id").equals(student.getString("student_id"))) {
                list.put(new JSONObject().put("to_address", n.getString("to_address")).put("time", n.getString("time"))
                        .put("subject", n.getString("subject")).put("message_body", n.getString("message_body")));
            }
        }
        return new JSONObject().put("status", "success").put("count", String.valueOf(list.length()))
                .put("notifications", list);
    }

    private JSONObject classes(JSONObject request) throws JSONException {
        List<JSONObject> found = classesOf(student(request.optString("student_id")));
        if (found.isEmpty()) {
            return new JSONObject().put("success", 4);
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : found) {
            JSONObject row = new JSONObject(c.toString());
            row.remove("class_id");
            list.put(row);
        }
        return new JSONObject().put("success", 1).put("classes", list);
    }

    private JSONObject join(JSONObject request) throws JSONException {
        JSONObject student = student(request.optString("student_id"));
        if (student != null && student.getString("school_id").equals(request.optString("school_id"))
                && student.getString("class_id").equals(request.optString("class_id"))) {
            for (JSONObject c : classesOf(student)) {
                if (String.valueOf(c.getInt("id")).equals(request.optString("details_id"))
                        && c.getString("online_class_id").equals(request.optString("online_id"))
                        && c.getString("availability").equals("true")) {
                    attendance.add(new JSONObject().put("student_id", student.getString("student_id"))
                            .put("details_id", request.getString("details_id"))
                            .put("online_id", request.getString("online_id"))
                            .put("attd_date", request.optString("attd_date")));
                    return new JSONObject().put("status", "success");
                }
            }
        }
        return new JSONObject().put("status", "Class Not Available");
    }
}
