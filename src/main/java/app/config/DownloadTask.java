/*
 * Downloads one URL with OkHttp on the calling thread and writes the body to a file, reporting
 * start, progress, completion and errors to an optional listener. TaskBuilder gathers the URL,
 * tag, headers, timeouts and TLS settings, and the private constructor turns them into a dedicated
 * client and a GET request builder. execute sends the request and streams the body into fileName
 * plus ".tmp". It then renames that file to drop the suffix and returns the final File, or null on
 * failure. Every listener callback is posted to a Handler on the main looper, so callbacks run on
 * the main thread in the order they were posted.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.net.callback.DownloadListener;
import app.net.util.CertificateUtils;
import app.net.util.FileUtils2;
import app.net.util.LogUtils;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class DownloadTask {
    private OkHttpClient client;
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;
    private OkHttpClient.Builder clientBuilder;
    private Object tag;
    private long connectTimeout = 10_000L;
    private long readTimeout = 10_000L;
    private long writeTimeout = 10_000L;
    /**
     * When true, the copy loop in writeResponseToFile stops, the rename is skipped and the
     * download reports failure.
     */
    private boolean cancelled;
    private String url;
    private Request.Builder requestBuilder;
    /**
     * Bound to the main looper, so every notify method delivers its callback on the main thread
     * whatever thread execute runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each task gets its own OkHttpClient, built from the builder's TLS pair, hostname verifier
     * and timeouts in milliseconds.
     */
    private DownloadTask(TaskBuilder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        final String fileName = builder.fileName;
        final boolean resumable = builder.resumable;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.trustManager = builder.trustManager;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.clientBuilder = new OkHttpClient.Builder();
        this.clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        this.clientBuilder.hostnameVerifier(hostnameVerifier);
        this.clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        this.clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        this.clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        this.client = clientBuilder.build();
        this.requestBuilder = new Request.Builder();
        this.requestBuilder.get();
        // The URL is parsed here, when build() runs, so a URL that OkHttp cannot parse fails
        // during build rather than in execute.
        this.requestBuilder.url(this.url);
        this.requestBuilder.tag(this.tag);
        final HashMap<String, String> extraHeaders = builder.extraHeaders;
        // addHeader keeps earlier values under the same name, so each map entry adds a header and
        // none replaces another.
        if (extraHeaders != null) {
            Iterator iterator =extraHeaders.keySet().iterator();
            while(iterator.hasNext()) {
                Object obj=iterator.next();
                final String key = obj.toString();
                final String value = extraHeaders.get(key);
                this.requestBuilder.addHeader(key, value);
            }
        }
        // Order matters here, because headers() replaces everything set on the request builder so
        // far, including the extra headers added just above.
        final Headers headers = builder.headers;
        if (headers != null) {
            this.requestBuilder.headers(headers);
        }
    }

    /**
     * The constructor fills in defaults: the shared TLS setup from CertificateUtils, the platform
     * hostname verifier, a fixed tag and 10-second timeouts. After construction, only setUrl and
     * setTag change any value.
     */
    public static final class TaskBuilder {
        private Headers headers;
        private HashMap<String, String> extraHeaders;
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;
        private HostnameVerifier hostnameVerifier;
        private String url;
        private Object tag;
        private String fileName;
        private boolean resumable;
        private long connectTimeout  = 10_000L;
        private long readTimeout = 10_000L;
        private long writeTimeout = 10_000L;

        public TaskBuilder() {
            // The socket factory and trust manager come from one SslConfig, because OkHttp's
            // sslSocketFactory call takes them as a matching pair.
            final CertificateUtils.SslConfig ssl = CertificateUtils.createDefaultSsl();
            this.sslSocketFactory = ssl.socketFactory;
            this.trustManager =ssl.trustManager;
            this.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            this.tag = "download-default-tag";
            this.resumable = false;
            this.connectTimeout = 10_000L;
            this.readTimeout = 10_000L;
            this.writeTimeout = 10_000L;
            this.extraHeaders = new HashMap<>();
        }

        public TaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public TaskBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Every call creates a new task with a new client, so a builder can produce several
         * independent tasks.
         */
        public DownloadTask build() {
            final DownloadTask task = new DownloadTask(this);
            return task;
        }
    }


    /**
     * For a null or empty url, the exception is created and caught at once, so only a stack trace
     * is printed. The url is logged in every case.
     */
    private void checkUrl() {
        if (TextUtils.isEmpty(this.url)) {
            try {
                throw new Exception("Invalid download url!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.debug("Download url:" + this.url);
    }

    /**
     * Uses the URL itself as the request tag and returns whatever execute returns: the downloaded
     * File or null.
     */
    public static File download(final String url, final String fileName, final DownloadListener listener) {
        final TaskBuilder builder = new TaskBuilder();
        builder.setUrl(url);
        builder.setTag(url);
        final DownloadTask task = builder.build();
        return task.execute(fileName, listener);
    }

    /**
     * onStart is posted before the blocking network call, and the response is closed by
     * try-with-resources. An IOException from the call itself is only printed, and null is
     * returned without any onError callback.
     */
    public File execute(final String fileName, final DownloadListener listener) {
        this.checkUrl();
        final Request request = this.requestBuilder.build();
        final String realUrl = request.url().toString();
        this.notifyStart(realUrl, listener);
        try (final Response response = this.client.newCall(request).execute()) {
            // Only a non-null successful response with a body goes on. Anything else returns
            // null with no callback.
            if (response != null && response.body() != null && response.isSuccessful()) {
                try {
                    // The body first goes to a temporary name; for example, fileName "/d/a.apk"
                    // writes to "/d/a.apk.tmp".
                    final File targetFile = new File(fileName + ".tmp");
                    if (!targetFile.exists()) {
                        FileUtils2.createFile(targetFile.getAbsolutePath());
                    }
                    // The response was already checked as successful above, so this always takes
                    // the writeResponseToFile branch.
                    final boolean isOK = response.isSuccessful() ? this.writeResponseToFile(response, targetFile, listener) : false;
                    if (isOK) {
                        // The returned File points at fileName without ".tmp", the path that
                        // writeResponseToFile renamed the temporary file to.
                        this.notifyComplete(realUrl, new File(fileName), listener);
                        return new File(fileName);
                    }
                    this.notifyError(realUrl, new Exception("Download not completed !!!"), listener);
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.notifyError(realUrl, e, listener);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the body in 4096-byte chunks and posts progress after each chunk. For a 10000-byte
     * body, progress reports 4096, 8192 and 10000, then 10000 once more from the finally block.
     */
    private boolean writeResponseToFile(final Response response, final File targetFile, final DownloadListener listener) {
        final InputStream inputStream = response.body().byteStream();
        if (inputStream == null) {
            return false;
        }

        final String realUrl = response.request().url().toString();
        // OkHttp's contentLength is -1 when the length is unknown, so listeners can receive a max
        // of -1.
        final long totalBytes = response.body().contentLength();
        long currentLength = 0L;
        FileOutputStream outStream = null;
        boolean isOK = true;

        try {
            outStream = new FileOutputStream(targetFile);
            final byte[] buffers = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffers)) != -1) {
                // The check comes after a read, so the chunk just read is dropped once
                // cancellation is seen.
                if (this.cancelled) {
                    break;
                }
                currentLength += bytesRead;
                outStream.write(buffers, 0, bytesRead);
                this.notifyProgress(realUrl, currentLength, totalBytes, targetFile, listener);
            }
        } catch (IOException e) {
            isOK = false;
            LogUtils.error(e.toString());
        } finally {
            // Only a run that was not cancelled and had no IOException sends the final progress
            // and renames the temporary file.
            if (!this.cancelled && isOK) {
                this.notifyProgress(realUrl, currentLength, totalBytes, targetFile, listener);
                /*
                 * rename to remove .tmp ext
                 */
                final String filePath = targetFile.getAbsolutePath();
                // Cuts at the last ".tmp" in the path, e.g. "/d/a.apk.tmp" becomes "/d/a.apk".
                final File newFile = new File(filePath.substring(0, filePath.lastIndexOf(".tmp")));
                targetFile.renameTo(newFile);
            }
            // Both streams are closed on every path, and an error while closing is only logged and
            // leaves the result unchanged.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
            } catch (IOException e) {
                LogUtils.error(e.toString());
            }
        }
        return this.cancelled ? false : isOK;
    }

    private void notifyStart(final String url, final DownloadListener listener) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(url);
                }
            });
        }
    }

    /**
     * One Runnable is posted per chunk, and each captures that moment's byte count, so the
     * listener sees every step in order.
     */
    private void notifyProgress(final String url, final long progress, final long max, final File file, final DownloadListener listener) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(url, progress, max, file);
                }
            });
        }
    }

    private void notifyError(final String url, final Exception e, final DownloadListener listener) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(url, e);
                }
            });
        }
    }

    private void notifyComplete(final String url, final File file, final DownloadListener listener) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(url, file);
                }
            });
        }
    }


}
