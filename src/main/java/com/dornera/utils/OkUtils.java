/*
 * Issues asynchronous GET requests through one shared OkHttpClient, optionally adding query
 * parameters, and downloads response bodies either into memory or into a file. Every public method
 * resolves its address with toHttpUrl first and then hands the built request to enqueue, so the
 * dornera.server override applies to all of them alike. The download methods wrap the caller's
 * listener in their own Callback and report either success or failure to it.
 */
package com.dornera.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP 请求（GET，参数放在查询串里）。
 * 设置了系统属性 dornera.server（如 http://127.0.0.1:8089）时，每个地址的协议、主机和端口都换成它。
 * 回调在 OkHttp 的工作线程里执行。
 */
public class OkUtils {

    private static OkUtils instance;
    /**
     * A single client serves every call, so all requests share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkUtils getInstance() {
        if (instance == null) {
            instance = new OkUtils();
        }
        return instance;
    }

    public void getAsync(String url, Callback callback) {
        // toHttpUrl runs on the caller's thread, so an address that cannot be parsed throws
        // IllegalArgumentException here and never reaches the callback.
        enqueue(toHttpUrl(url).newBuilder(), callback);
    }

    /**
     * @param code 提取码，作为参数 code 发送
     */
    public void getAsync(String url, String code, Callback callback) {
        // addQueryParameter percent-encodes the value and appends it after any query already in
        // url.
        enqueue(toHttpUrl(url).newBuilder().addQueryParameter("code", code), callback);
    }

    public void getAsync(String url, Map<String, String> params, Callback callback) {
        HttpUrl.Builder builder = toHttpUrl(url).newBuilder();
        // Parameters are added in the map's iteration order; a null map throws
        // NullPointerException.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(builder, callback);
    }

    /**
     * 发送 code=code 和 key=value 两个参数，例如 code=master&amp;deviceType=2006
     */
    public void getAsync(String url, String code, String key, String value, Callback callback) {
        enqueue(toHttpUrl(url).newBuilder().addQueryParameter("code", code).addQueryParameter(key, value), callback);
    }

    /**
     * 下载文件到内存
     */
    public void downFile(String url, DownLoadListener listener) {
        enqueue(toHttpUrl(url).newBuilder(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.downFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body goes to downFail with the status code, and
                // the response is closed because its body is never read.
                if (!response.isSuccessful() || body == null) {
                    listener.downFail("下载失败：" + response.code());
                    response.close();
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream is = body.byteStream()) {
                    // contentLength is -1 when the server sends no length, so a listener cannot
                    // rely on setMax as the total.
                    listener.setMax(body.contentLength());
                    byte[] buffer = new byte[2048];
                    int len;
                    int sum = 0;
                    while ((len = is.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        // Reports the cumulative byte count so far, not a percentage; sum is an
                        // int.
                        listener.downLoading(sum);
                    }
                } catch (IOException e) {
                    // Bytes already buffered are discarded; the listener gets only the message.
                    listener.downFail(e.getMessage());
                    return;
                }
                listener.downSuccess(out);
            }
        });
    }

    /**
     * 下载语音文件，保存到应用文件目录，成功时回传文件路径
     */
    public void downMP3File(Context context, String url, DownLoadMP3Listener listener) {
        // A fixed name in the app's files directory, so each download overwrites the previous one
        // and concurrent downloads write to the same file.
        File file = new File(context.getFilesDir(), "speech.mp3");
        enqueue(toHttpUrl(url).newBuilder(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.downFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.downFail("语音合成失败：" + response.code());
                    response.close();
                    return;
                }
                // Opening the output stream truncates the file, so a failure partway leaves a
                // partial file in place while downFail is called.
                try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    listener.downFail(e.getMessage());
                    return;
                }
                // Runs only after both streams have closed, so the file is complete when its path
                // is delivered.
                listener.downSuccess(file.getAbsolutePath());
            }
        });
    }

    private void enqueue(HttpUrl.Builder builder, Callback callback) {
        // Returns at once without waiting for the response.
        client.newCall(new Request.Builder().url(builder.build()).get().build()).enqueue(callback);
    }

    /**
     * 解析地址；设置了 dornera.server 时换掉协议、主机和端口
     */
    static HttpUrl toHttpUrl(String url) {
        // HttpUrl.get accepts only http and https addresses and throws IllegalArgumentException
        // for anything else.
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("dornera.server");
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl target = HttpUrl.get(server);
        // Path, query and fragment come from url; only scheme, host and port come from the
        // override. target.port() gives the scheme's default port when the override names none,
        // for example 80 for http.
        return httpUrl.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /**
     * In downFile the order is setMax once, downLoading after each chunk, then downSuccess;
     * downFail can come instead, even after some progress.
     */
    public interface DownLoadListener {
        void downFail(String msg);

        void setMax(long max);

        void downSuccess(ByteArrayOutputStream outputStream);

        void downLoading(int progress);
    }

    /**
     * On success it gets the absolute path of the saved file.
     */
    public interface DownLoadMP3Listener {
        void downFail(String msg);

        void downSuccess(String path);
    }
}
