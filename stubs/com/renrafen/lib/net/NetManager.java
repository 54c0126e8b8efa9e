// Stand-in for the maker's network library (com.renrafen.lib.net): real HTTP requests with
// HttpURLConnection. A named host is reached only through the setting
// "global_config_host_<host>" (GlobalConfig, or the manifest's <meta-data>), whose value
// (scheme://host:port) replaces the URL's scheme and authority; a URL whose host is neither set
// nor loopback fails without any connection, since this build may contact only this machine.
package com.renrafen.lib.net;

import android.content.Context;

import androidx.annotation.Nullable;

import com.renrafen.lib.config.GlobalConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetManager {
    private static final NetManager INSTANCE = new NetManager();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public interface FastCallback<T> {
        void onSuccess(@Nullable Context context, T result);

        void onFailed(@Nullable Context context, int code, String errorMsg);

        void onComplete(@Nullable Context context);
    }

    /** Blocking request; the body of a 2xx answer, or null on any failure. */
    @Nullable
    public String fastRequestString(@Nullable Context context, String url, Method method,
                                    @Nullable Map<String, String> headers, Params params) {
        try {
            return request(url, method, headers, params);
        } catch (IOException e) {
            return null;
        }
    }

    /** Runs the request on a worker thread; the callback is called on that thread. */
    public void fastRequestStringAsync(@Nullable Context context, String url, Method method,
                                       @Nullable Map<String, String> headers, Params params,
                                       FastCallback<String> callback) {
        mExecutor.execute(() -> {
            try {
                String body = request(url, method, headers, params);
                callback.onSuccess(context, body);
            } catch (HttpException e) {
                callback.onFailed(context, e.code, e.getMessage());
            } catch (IOException e) {
                callback.onFailed(context, -1, String.valueOf(e.getMessage()));
            }
            callback.onComplete(context);
        });
    }

    private static String request(String url, Method method, @Nullable Map<String, String> headers,
                                  Params params) throws IOException {
        String query = params == null ? "" : params.encode();
        String target = resolve(url);
        if (method == Method.GET && !query.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setRequestMethod(method.name());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == Method.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, "HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String resolve(String url) throws IOException {
        URI uri = URI.create(url);
        String host = uri.getHost();
        Object base = GlobalConfig.getInstance().getGlobalConfig("global_config_host_" + host);
        if (base != null) {
            String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
            return base + rest + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        }
        if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
            return url;
        }
        throw new IOException("no server set for " + host);
    }

    private static class HttpException extends IOException {
        final int code;

        HttpException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
