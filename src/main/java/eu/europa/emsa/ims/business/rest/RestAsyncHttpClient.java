package eu.europa.emsa.ims.business.rest;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import eu.europa.emsa.ims.helper.PreferencesHelper;

import java.io.IOException;

/**
 * One shared OkHttp client for every backend call. Asynchronous requests carry the stored
 * "ssosession" header; synchronous ones (map tiles, login) are sent as given.
 */
public class RestAsyncHttpClient {

    private static final String TAG = "RestAsyncHttpClient";
    private static final String HEADER_SESSION = "ssosession";
    private static final String PREF_SESSION = "login_ssosession";

    private static OkHttpClient client = new OkHttpClient();

    /**
     * Blocking GET, used for map tiles. The caller reads and closes the body.
     */
    public static Response doNetworkGetRequest(String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        return client.newCall(request).execute();
    }

    /**
     * Blocking call of a prepared request, without the session header (login).
     */
    public static Response doNetworkSyncRequest(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * Queues the request. The session header is set here from the stored session each time, so a
     * request re-sent after a silent login carries the new session, not the one it first had.
     */
    public static void doNetworkRequest(Request request, Callback callback) {
        Request sessionRequest = request.newBuilder()
                .header(HEADER_SESSION, PreferencesHelper.getInstance().getPreferences(PREF_SESSION, ""))
                .build();
        client.newCall(sessionRequest).enqueue(callback);
    }
}
