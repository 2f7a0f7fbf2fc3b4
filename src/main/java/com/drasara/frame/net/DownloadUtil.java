/*
 * Downloads a URL to a file asynchronously with one shared OkHttpClient. download enqueues a GET,
 * and the callback streams the body to saveDir/fileName in 2048-byte reads. It reports percent
 * progress, then success or failure, to the OnDownloadListener. Every listener call happens on
 * OkHttp's callback thread, not the caller's.
 */
package com.drasara.frame.net;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    private final OkHttpClient okHttpClient;

    /**
     * Lazily creates the single instance on first call, so every caller shares one OkHttpClient
     * and its connection pool.
     */
    public static DownloadUtil get() {

        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }

        return downloadUtil;

    }

    private DownloadUtil() {

        okHttpClient = new OkHttpClient();

    }

    /**
     * @param path
     * @param saveDir
     *   文件保存路径，如果不存在就创建
     * @param fileName
     * @param listener
     */
    public void download(String path, final String saveDir, String fileName, final OnDownloadListener listener) {

        String url = path;

        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; onFailure covers connection-level errors, and onResponse covers
        // every request that got a response, including non-2xx statuses.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                listener.onDownloadFailed();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // The target folder is created before the status check, so it exists even when the
                // download then fails.
                isExistDir(saveDir);

                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        listener.onDownloadFailed();
                        return;
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();

                    File file = new File(saveDir, fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {

                        fos.write(buf, 0, len);
                        sum += len;
                        // Float percentage truncated to int, e.g. 2048 of 10000 bytes gives 20.48
                        // and reports 20; it is sent once per read.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onDownloading(progress);

                    }

                    fos.flush();

                    // Reported only after the whole body was written and flushed; an exception
                    // from reading or writing reports failure instead, and the finally block
                    // closes both streams quietly.
                    listener.onDownloadSuccess();

                } catch (Exception e) {

                    listener.onDownloadFailed();

                } finally {

                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }

                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }

                }
            }
        });

    }

    /**
     * @param dir
     *   创建文件夹
     *
     */
    private void isExistDir(String dir) throws IOException {

        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }

    }

    @NonNull
    private String getNameFromUrl(String url) {

        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {

        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();

    }
}
