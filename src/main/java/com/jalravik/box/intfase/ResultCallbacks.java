/*
 * OkHttp-level callback: onError receives the failed Request and its Exception, while onResponse
 * receives the Response and may throw IOException.
 */
package com.jalravik.box.intfase;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface ResultCallbacks {
    public void onError(final Request request, final Exception e);

    public void onResponse(final Response response) throws IOException;
}
