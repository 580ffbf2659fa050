package com.pridevio.racharla.callbacks;

/**
 * Receives the body of a server reply, on the main thread; an empty string when the request failed.
 */
public interface ResponseCallback {
    /**
     * Failure is an empty string, not null, so check it before parsing.
     */
    void onResponse(String response);
}
