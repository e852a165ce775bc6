// Stands in for OkGo's Request: runs on a worker thread against the `library.api` base address, answers on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "okgo");
        thread.setDaemon(true);
        return thread;
    });
    protected final String url;
    protected final String method;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;
    private volatile boolean canceled;

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        if (value != null) params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public void execute(Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        OkGo.getInstance().add(this);
        POOL.execute(() -> {
            Response response = call(callback);
            main.post(() -> {
                OkGo.getInstance().remove(this);
                if (canceled) return;
                if (response.getException() == null) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            });
        });
    }

    private Response<T> call(Callback<T> callback) {
        int code = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target()).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            writeBody(connection);
            code = connection.getResponseCode();
            if (code >= 400) {
                InputStream error = connection.getErrorStream();
                String text = error == null ? "" : StringCallback.read(error);
                // As in OkGo, a 401 is an answer, not a failed call: onSuccess gets it with its text.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) return new Response<>(code, (T) text, null);
                return new Response<>(code, null, new IOException(text.isEmpty() ? "HTTP " + code : text));
            }
            return new Response<>(code, callback.convertResponse(connection), null);
        } catch (Throwable e) {
            return new Response<>(code, null, e);
        }
    }

    /** The request's path and query on the base address given by the system property `library.api`. */
    protected String address() throws IOException {
        String base = System.getProperty("library.api", "http://127.0.0.1:8080").replaceAll("/+$", "");
        return base + new URL(url).getFile();
    }

    protected String target() throws IOException {
        String address = address();
        return params.isEmpty() ? address : address + (address.contains("?") ? "&" : "?") + encode(params);
    }

    protected void writeBody(HttpURLConnection connection) throws IOException {
    }

    protected static String encode(Map<String, String> map) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) builder.append('&');
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
