package com.pridevio.racharla.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pridevio.racharla.callbacks.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POSTs the params as a JSON body to the url and hands the reply's body to the callback on the
 * main thread. Any failure hands "" instead, so each caller's own checks take their error path.
 * The context that callers pass is not needed for the request.
 */
public class JsonRequestTask extends AsyncTask<Void, Void, String> {

    JSONObject params;
    String url;
    ResponseCallback callback;

    public JsonRequestTask(Context context, JSONObject params, String url, ResponseCallback callback) {
        this.params = params;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Needed before getOutputStream, which otherwise refuses to send a body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A 4xx or 5xx status makes this throw, so an error reply also ends as "".
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end and may fill less than the buffer, hence writing
                // exactly n bytes.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the reply names.
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Every failure, from a bad url to a null params, becomes "".
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        callback.onResponse(response);
    }
}
