// Stand-in for the request builder of Fast Android Networking (com.androidnetworking), which no
// registry here serves. Written from this app's callers: a POST with either a raw byte body (with
// its content type) or form parameters, sent through OkHttp; the reply text or the error is
// delivered on the Android main thread, as the callers update views from it.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();
    private String contentType;
    private byte[] byteBody;
    private Object tag;
    private OkHttpClient client = DEFAULT_CLIENT;

    public ANRequest(String url) {
        this.url = url;
    }

    /** Content type of the byte body; a form body keeps its own form content type. */
    public ANRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ANRequest addByteBody(byte[] bytes) {
        this.byteBody = bytes;
        return this;
    }

    public ANRequest addBodyParameter(String key, String value) {
        form.add(key, value);
        return this;
    }

    public ANRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsString(final StringRequestListener listener) {
        RequestBody body = byteBody != null
                ? RequestBody.create(byteBody, contentType == null ? null : MediaType.parse(contentType))
                : form.build();
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ANError error = new ANError(0, null, "connection failed: " + e, e);
                MAIN.post(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String text = response.body().string();
                    if (response.isSuccessful()) {
                        MAIN.post(() -> listener.onResponse(text));
                    } else {
                        final ANError error = new ANError(response.code(), text, "HTTP " + response.code(), null);
                        MAIN.post(() -> listener.onError(error));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
