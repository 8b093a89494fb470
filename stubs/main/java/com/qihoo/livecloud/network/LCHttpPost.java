package com.qihoo.livecloud.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the vendor live-cloud SDK's HTTP POST (the SDK is not available): sends the form
 * fields URL-encoded with the given headers on a thread of its own and reports to the callback.
 */
public class LCHttpPost {

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final LiveCloudHttpParam param;
    private final HttpCallBack callBack;

    public LCHttpPost(String url, LiveCloudHttpParam param, HttpCallBack callBack) {
        this.url = url;
        this.param = param;
        this.callBack = callBack;
    }

    /**
     * Returns at once; the callback follows from the request's thread.
     */
    public void post() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "LCHttpPost").start();
    }

    private void execute() {
        HttpURLConnection connection = null;
        try {
            byte[] body = formBody(param == null ? null : param.getPostParameter());
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (param != null && param.getRequestProperty() != null) {
                for (Map.Entry<String, String> header : param.getRequestProperty().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in, connection.getContentLength());
            if (callBack == null) {
                return;
            }
            if (ok) {
                callBack.onSuccess(text);
            } else {
                callBack.onFailed(code, text);
            }
        } catch (IOException e) {
            if (callBack != null) {
                callBack.onFailed(-1, String.valueOf(e.getMessage()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] formBody(Map<String, String> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private String read(InputStream in, int length) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (length > 0 && callBack != null) {
                    callBack.onProgressAdd((int) Math.min(100, out.size() * 100L / length));
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
