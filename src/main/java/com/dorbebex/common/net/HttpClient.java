/*
 * Sends one Request either through OkHttp or through an HttpURLConnection from ConnectionFactory,
 * chosen on each call by config.isUseOkHttp(), and fills the given Response through its
 * onResponse. doAsyncRequest runs doSyncRequest on a shared cached thread pool. doSyncRequest
 * turns any thrown Exception into a failed response instead of passing it on. Bodies are left as
 * open streams for the Response to read and close.
 */
package com.dorbebex.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * @describe 网络请求客户端，按配置使用OkHttp（经HttpDns解析）或HttpURLConnection
 */
public class HttpClient {
    /**
     * Static, so every client instance shares one pool; it grows with concurrent requests and
     * reuses idle threads.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static FileHttpClient fileHttpClient;
    protected HttpConfig config;

    public HttpClient(HttpConfig config) {
        this.config = config;
    }

    public HttpConfig getConfig() {
        return config;
    }

    /**
     * One shared file client, so changes to its config carry over to later callers.
     */
    public static synchronized FileHttpClient getFileHttpClient() {
        // Creating the instance lazily under the class lock keeps two threads from building two
        // instances.
        if (fileHttpClient == null) {
            fileHttpClient = new FileHttpClient(FileHttpClient.getDefault());
        }
        return fileHttpClient;
    }

    /**
     * Runs the request on a pool thread and hands the response to the handler there; without a
     * handler the response is closed unread.
     */
    public <T extends Response> void doAsyncRequest(final Request request, final ResponseHandler<T> responseHandler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Closing releases the connection's stream even though nobody reads the result.
                if (responseHandler == null) {
                    doSyncRequest(request, new Response()).close();
                    return;
                }
                // The handler supplies the Response subclass and then receives it filled in, on
                // this pool thread.
                responseHandler.onFinish(doSyncRequest(request, responseHandler.getResponseObject()));
            }
        });
    }

    /**
     * A failure to connect or read leaves the response unsuccessful with the throwable set.
     */
    @SuppressWarnings("unchecked")
    public <T extends Response> T doSyncRequest(Request request, T response) {
        // A null argument falls back to a plain Response.
        if (response == null) {
            response = (T) new Response();
        }
        try {
            if (config.isUseOkHttp()) {
                okHttpRequest(request, response);
            } else {
                urlConnectionRequest(request, response);
            }
        } catch (Exception e) {
            response.success(false);
            response.setMessage(e.getMessage());
            response.setThrowable(e);
        }
        return response;
    }

    private void okHttpRequest(Request request, Response response) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(new HttpDns())
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .followRedirects(config.isFollowRedirect())
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Config headers are set first and request headers second, and header() replaces an
        // existing value. So with User-Agent A in the config and B in the request, B is sent.
        for (String k : config.getHeaders().keySet()) {
            builder.header(k, config.getHeaders().get(k));
        }
        for (String k : request.getHeaders().keySet()) {
            builder.header(k, request.getHeaders().get(k));
        }
        RequestBody requestBody = null;
        Body body = request.getBody();
        // A GET is sent without a body, because OkHttp refuses a body for that method.
        if (body != null && !"GET".equals(request.getMethod())) {
            requestBody = RequestBody.create(MediaType.parse(body.getContentType()), body.data());
        }
        // execute() blocks this thread until the headers arrive; the body stream stays open for
        // the Response.
        okhttp3.Response okResponse = client.newCall(builder.method(request.getMethod(), requestBody).build()).execute();
        okhttp3.ResponseBody okBody = okResponse.body();
        MediaType type = okBody.contentType();
        // contentLength() is -1 when the server gives no length.
        response.onResponse(okResponse.code(), okResponse.message(), okBody.contentLength(),
                type == null ? null : type.toString(), new Body(type == null ? null : type.toString(), okBody.byteStream()));
    }

    private void urlConnectionRequest(Request request, Response response) throws IOException {
        HttpURLConnection conn = ConnectionFactory.createConnection(config, request);
        Body body = request.getBody();
        // The body is written only if ConnectionFactory enabled output on the connection.
        if (body != null && conn.getDoOutput()) {
            conn.setRequestProperty("Content-Type", body.getContentType());
            OutputStream out = conn.getOutputStream();
            out.write(body.data());
            out.close();
        }
        // Reading the code sends the request and waits for the status line.
        int code = conn.getResponseCode();
        // Responses with codes from 400 up carry their body on the error stream.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        response.onResponse(code, conn.getResponseMessage(), conn.getContentLengthLong(), conn.getContentType(),
                new Body(conn.getContentType(), in));
    }
}
