/*
 * Builds an unconnected HttpURLConnection from a shared HttpConfig and a per-call Request. Method,
 * timeouts, caching and redirect policy are applied first, and HTTPS connections get an
 * SSLSocketFactoryCompat. Config-wide headers are then applied, followed by request headers.
 * Nothing is connected or written here; the caller sends any body and reads the response.
 */
package com.dorbebex.common.net;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * @describe 网络请求连接工厂
 */
public class ConnectionFactory {
    private static final String TAG = "ConnectionFactory";

    /**
     * Private constructor, since the class is only used through its static factory method.
     */
    private ConnectionFactory() {
    }

    /**
     * 创建HTTPConnection
     *
     * @param config  网络配置
     * @param request 请求
     * @return 网络连接对象HttpURLConnection
     * @throws IOException 网络请求异常
     */
    public static HttpURLConnection createConnection(HttpConfig config, Request request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(request.getMethod());
        //设置读超时
        conn.setReadTimeout(config.getReadTimeout());
        //设置连接超时
        conn.setConnectTimeout(config.getConnectTimeout());
        //设置使用缓存
        conn.setUseCaches(config.isUseCache());
        //设置是否切换重定向
        conn.setInstanceFollowRedirects(config.isFollowRedirect());

        // 设置 Https支持
        if (conn instanceof HttpsURLConnection) {
            //默认使用兼容TLS1.2的会话
            try {
                ((HttpsURLConnection) conn).setSSLSocketFactory(new SSLSocketFactoryCompat());
            } catch (Exception e) {
                // A failed socket-factory swap is only logged, and the connection keeps its
                // default factory.
                Log.d(TAG, "createConnection:" + e.getMessage());
            }
        }
        //设置全局Headers
        ParameterMap<String> headers = config.getHeaders();
        for (String k : headers.keySet()) {
            // Global headers go in first so that the request headers set after them replace any
            // value with the same key through setRequestProperty.
            conn.setRequestProperty(k, headers.get(k));
        }

        //设置局部Headers
        for (String k : request.getHeaders().keySet()) {
            conn.setRequestProperty(k, request.getHeaders().get(k));
        }
        //允许读取响应数据
        conn.setDoInput(true);
        // Output is enabled only for POST; GET and other methods leave doOutput at its default, so
        // no body is sent through this connection.
        if ("POST".equals(request.getMethod())) {
            //是否输出参数
            conn.setDoOutput(true);
        }
        return conn;
    }

}
