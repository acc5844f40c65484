// Stand-in for the maker's HTTP helper: one synchronous JSON call, the answer parsed by Gson.
// The system property api.host, when set, replaces the scheme, host and port of every URL.
package com.totyu.lib.communication.http;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpRequest {

    private final int mode;

    /** mode 2: GET with the param's fields as query; 1: POST the param as JSON; 5: POST the given JSON text. */
    public HttpRequest(Context context, int mode) {
        this.mode = mode;
    }

    public <T> T request(String url, Object param, Class<T> type) {
        if (mode == 2) {
            return send(url + query(url, param), null, type);
        }
        return send(url, new Gson().toJson(param), type);
    }

    public <T> T request(String url, String body, Class<T> type) {
        return send(url, mode == 2 ? null : body == null ? "" : body, type);
    }

    private static String query(String url, Object param) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Class<?> c = param == null ? Object.class : param.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object v = f.get(param);
                    if (v != null) {
                        sb.append(sb.length() == 0 && !url.contains("?") ? '?' : '&').append(f.getName())
                                .append('=').append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    private static <T> T send(String url, String body, Class<T> type) {
        String host = System.getProperty("api.host");
        try {
            if (host != null && !host.isEmpty()) {
                int p = url.indexOf('/', url.indexOf("://") + 3);
                url = host + (p < 0 ? "" : url.substring(p));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (c.getResponseCode() / 100 != 2) {
                return null;
            }
            try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, type);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
