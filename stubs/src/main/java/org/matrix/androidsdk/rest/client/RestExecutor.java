// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.client;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.rest.model.login.Credentials;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the session's requests: URLs under <homeserver>/_matrix/client/r0 and /_matrix/media/r0,
 * "Authorization: Bearer <access token>", JSON bodies. Answers reach ApiCallbacks on the main thread.
 */
public class RestExecutor {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Thrown for an error answer of the homeserver. */
    public static class MatrixException extends Exception {
        public final int status;
        public final MatrixError error;

        MatrixException(int status, MatrixError error) {
            super(error.getMessage());
            this.status = status;
            this.error = error;
        }
    }

    /** Turns the JSON answer into the callback's type. */
    public interface Parser<T> {
        T parse(JsonElement json) throws Exception;
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            // a /sync long poll waits up to 30 s on the server side
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final HttpUrl homeServer;
    private final String accessToken;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Message sends and other request chains, one at a time in order. */
    private final ThreadPoolExecutor queue = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "mx-send");
                thread.setDaemon(true);
                return thread;
            });

    public RestExecutor(Uri homeServerUri, Credentials credentials) {
        HttpUrl url = HttpUrl.parse(homeServerUri.toString());
        if (url == null) {
            throw new IllegalArgumentException("Bad homeserver URI " + homeServerUri);
        }
        this.homeServer = url;
        this.accessToken = credentials != null ? credentials.accessToken : null;
        queue.allowCoreThreadTimeOut(true);
    }

    public Gson getGson() {
        return gson;
    }

    public HttpUrl getHomeServer() {
        return homeServer;
    }

    /** <homeserver>/_matrix/client/r0/<segments...>, each segment escaped. */
    public HttpUrl.Builder clientApi(String... segments) {
        return api("_matrix/client/r0", segments);
    }

    /** <homeserver>/_matrix/media/r0/<segments...>. */
    public HttpUrl.Builder mediaApi(String... segments) {
        return api("_matrix/media/r0", segments);
    }

    private HttpUrl.Builder api(String prefix, String... segments) {
        HttpUrl.Builder builder = homeServer.newBuilder();
        for (String part : prefix.split("/")) {
            builder.addPathSegment(part);
        }
        for (String segment : segments) {
            builder.addPathSegment(segment);
        }
        return builder;
    }

    public Request.Builder request(HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (accessToken != null) {
            builder.header("Authorization", "Bearer " + accessToken);
        }
        return builder;
    }

    public static RequestBody json(JsonElement body) {
        // JsonElement.toString keeps explicit nulls, which some endpoints need
        return RequestBody.create(JSON, body.toString());
    }

    public Call newCall(Request request) {
        return CLIENT.newCall(request);
    }

    /** Blocking request. */
    public JsonElement execute(Request request) throws IOException, MatrixException {
        return execute(newCall(request));
    }

    public JsonElement execute(Call call) throws IOException, MatrixException {
        try (Response response = call.execute()) {
            return read(response);
        }
    }

    /** Runs the request in the background and hands the parsed answer to the callback. */
    public <T> Call enqueue(Request request, Parser<T> parser, ApiCallback<T> callback) {
        Call call = newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) {
                    post(() -> callback.onNetworkError(e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    JsonElement json;
                    try {
                        json = read(response);
                    } finally {
                        response.close();
                    }
                    T result = parser.parse(json);
                    post(() -> callback.onSuccess(result));
                } catch (MatrixException e) {
                    post(() -> callback.onMatrixError(e.error));
                } catch (IOException e) {
                    if (!c.isCanceled()) {
                        post(() -> callback.onNetworkError(e));
                    }
                } catch (Exception e) {
                    post(() -> callback.onUnexpectedError(e));
                }
            }
        });
        return call;
    }

    /** Runs a chain of blocking requests after the ones queued before it. */
    public void queue(Runnable work) {
        queue.execute(work);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Hands a failure caught around blocking requests to the callback, on the main thread. */
    public void fail(Exception e, ApiCallback<?> callback) {
        if (e instanceof MatrixException) {
            post(() -> callback.onMatrixError(((MatrixException) e).error));
        } else if (e instanceof IOException) {
            post(() -> callback.onNetworkError(e));
        } else {
            post(() -> callback.onUnexpectedError(e));
        }
    }

    private JsonElement read(Response response) throws IOException, MatrixException {
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        if (!response.isSuccessful()) {
            throw new MatrixException(response.code(), parseError(response.code(), text));
        }
        if (text.trim().isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return new JsonParser().parse(text);
        } catch (JsonParseException e) {
            throw new IllegalStateException("Unreadable answer from " + response.request().url(), e);
        }
    }

    private MatrixError parseError(int status, String text) {
        try {
            MatrixError error = gson.fromJson(text, MatrixError.class);
            if (error != null && error.errcode != null) {
                return error;
            }
        } catch (RuntimeException ignored) {
            // not a Matrix error body
        }
        return new MatrixError(MatrixError.UNKNOWN, "HTTP " + status);
    }
}
