/*
 * Sends one OkHttp call built from the method, URL, headers, tag and fields, and posts its text
 * body to the callback on the main thread unless the call was cancelled.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;

/**
 * Stand-in for OkGo 3's request builders (not served by Maven Central): a GET, POST (form fields)
 * or DELETE sent through OkHttp 3.
 */
public class Request<T> {
    private final String mMethod;
    private final String mUrl;
    private final Headers.Builder mHeaders = new Headers.Builder();
    private final HttpParams mParams = new HttpParams();
    private Object mTag;

    public Request(String method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public Request<T> headers(String key, String value) {
        mHeaders.set(key, value);
        return this;
    }

    public Request<T> tag(Object tag) {
        mTag = tag;
        return this;
    }

    public Request<T> params(HttpParams params) {
        for (Map.Entry<String, List<String>> entry : params.entries()) {
            for (String value : entry.getValue()) mParams.put(entry.getKey(), value, false);
        }
        return this;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(mUrl).headers(mHeaders.build()).tag(mTag);
        // Fields are sent only with POST in this stub; OkGo puts a GET's fields in its query
        // string.
        if ("POST".equals(mMethod)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : mParams.entries()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value == null ? "" : value);
            }
            builder.post(form.build());
        } else if ("DELETE".equals(mMethod)) {
            builder.delete();
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) main.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body() == null ? null : response.body().string();
                if (call.isCanceled()) return;
                main.post(() -> {
                    if (ok) callback.onSuccess(new Response<>(body));
                    else callback.onError(new Response<>(body));
                });
            }
        });
    }
}
