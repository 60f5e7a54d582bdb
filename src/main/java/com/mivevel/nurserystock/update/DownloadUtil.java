/*
 * Downloads one file over HTTP with OkHttp and reports failure, percentage progress and the saved
 * path through a listener. download enqueues an asynchronous call whose callback streams the body
 * to disk and posts typed messages to mHandler. mHandler forwards each message to whichever
 * listener is set when the message arrives. cancelDownload cancels the call in flight and clears
 * the listener, so messages still queued are dropped. The instance tracks one call at a time: a
 * new download replaces both the call and the listener.
 */
package com.mivevel.nurserystock.update;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private OkHttpClient okHttpClient;
    /**
     * Message codes shared by the network callback and mHandler; PROGRESS carries an Integer
     * percentage in obj and SUCCESS carries the absolute file path.
     */
    public static final int DOWNLOAD_FAIL = 0;
    public static final int DOWNLOAD_PROGRESS = 1;
    public static final int DOWNLOAD_SUCCESS = 2;

    /**
     * Connecting and reading each time out after 60 seconds, and the download is then reported as
     * failed.
     */
    public DownloadUtil(){
            okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    }

    /**
     * 下载的回调
     */
    public interface OnDownloadListener {
        /**
         * 下载成功的回调
         *
         * @param filename 文件路径(保存)
         */
        void onDownloadSuccess(String filename);

        /**
         * 下载进度的回调
         *
         * @param progress 下载进度(0-100)
         */
        void onDownloading(int progress);

        /**
         * 下载失败的回调
         */
        void onDownloadFailed();
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so DownloadUtil must
     * be created on a thread with a Looper, and every listener call runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    // The listener is read when the message is handled, so nulling it in
                    // cancelDownload silences messages already queued.
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                    break;
                case DOWNLOAD_PROGRESS:
                    if (listener != null) {
                        listener.onDownloading((int) msg.obj);
                    }
                    break;
                case DOWNLOAD_SUCCESS:
                    if (listener != null) {
                        listener.onDownloadSuccess((String) msg.obj);
                    }
                    break;
            }
        }
    };
    OnDownloadListener listener;
    private Call mdownloadCall;

    /**
     * Returns at once, and results arrive later through the listener. Calling it again while a
     * download runs replaces mdownloadCall and listener, so messages from the first download reach
     * the new listener.
     */
    public void download(final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        this.listener = listener;
        final Request request = new Request.Builder()
                .url(url)
                .build();
        mdownloadCall = okHttpClient.newCall(request);

        mdownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = DOWNLOAD_FAIL;
                mHandler.sendMessage(message);
                mdownloadCall=null;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // This runs before the try block, so an IOException thrown here does not become a
                // DOWNLOAD_FAIL message.
                String savePath = isExistDir(saveDir);
                try {
                    // A non-2xx status is turned into an IOException so the catch below sends
                    // DOWNLOAD_FAIL.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file;
                    // An empty fileName falls back to the last segment of the URL.
                    if (StringUtils.isNotEmpty(fileName)) {
                        file = new File(savePath, fileName);
                    } else {
                        file = new File(savePath, getNameFromUrl(url));
                    }
                    // Any earlier file of the same name is deleted before writing.
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int progress = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The percentage is computed in float and truncated, so 1000 of 2000 bytes
                        // gives 50. A message goes out only when the whole percentage changes, and
                        // none at all when total is unknown (-1) or zero.
                        int progress1 = (int) (sum * 1.0f / total * 100);
                        if (total > 0 && progress1 != progress) {
                            progress = progress1;
                            Message message = Message.obtain();
                            message.what = DOWNLOAD_PROGRESS;
                            message.obj = progress;
                            mHandler.sendMessage(message);
                        }
                    }
                    // Success is posted only after the whole body has been written and flushed.
                    fos.flush();
                    Message message = Message.obtain();
                    message.what = DOWNLOAD_SUCCESS;
                    message.obj = file.getAbsolutePath();
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = DOWNLOAD_FAIL;
                    mHandler.sendMessage(message);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                    // The call is cleared in every outcome, so a cancelDownload after completion
                    // has nothing to cancel.
                    mdownloadCall = null;
                }
            }
        });
    }

    /**
     * Works whether or not a download is running. Clearing listener also stops later messages from
     * the callback, including the onFailure that OkHttp raises for a cancelled call.
     */
    public void cancelDownload(){
        if(mdownloadCall!=null&&!mdownloadCall.isCanceled()){
            mdownloadCall.cancel();
        }
        mdownloadCall = null;
        listener=null;
    }
    /**
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Takes everything after the last slash, so files/app.apk gives app.apk; with no slash the
        // whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // mkdirs returns false both when the folder already exists and when creation fails; in
        // either case createNewFile is tried on the path, and the absolute path is returned
        // regardless.
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }
}
