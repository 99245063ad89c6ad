/*
 * An OkHttp Authenticator that returns null for every challenge, so no retry is made and the
 * challenge response is returned.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class HetAuthenticator implements Authenticator {
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        return null;
    }
}
