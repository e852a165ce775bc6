// Stands in for OkGo: the entry point that makes requests and cancels them by tag.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * cancelTag reaches only requests given to add; OkGo cancels tagged calls queued or running in its
 * OkHttp dispatcher.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final List<Request<?, ?>> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public synchronized void add(Request<?, ?> request) {
        running.add(request);
    }

    public synchronized void remove(Request<?, ?> request) {
        running.remove(request);
    }

    public synchronized void cancelTag(Object tag) {
        for (Request<?, ?> request : new ArrayList<>(running)) {
            if (Objects.equals(tag, request.getTag())) {
                request.cancel();
                running.remove(request);
            }
        }
    }
}
