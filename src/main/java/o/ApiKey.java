package o;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import it.aruba.pec.mobile.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the mailbox JSON API: POSTs a request built by {@link getException} to
 * {@code <new_url>mobilepecrequest.json} with the stored access token, on a background thread, and
 * hands the answer to the {@link onTrimMemory} on the main thread, with the request code and the id
 * given by the caller: onMessageChannelReady(answer, code, id) or onNavigationEvent(error, code),
 * error being "NoConnectionError", "TimeoutError" or the server's HTTP status text.
 */
public class ApiKey {

    private static final String TAG = "ApiKey";
    private static final String PATH = "mobilepecrequest.json";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /** Folder of the temporary download files, under the app's cache dir. */
    private static final String DOWNLOAD_FOLDER = "/MailboxApp/attachments/";
    /** Answer codes of a download: the saved file, or the server's error. */
    private static final int DOWNLOAD_DONE = 13;
    private static final int DOWNLOAD_ERROR = 14;

    /**
     * False drops the answer of the request being sent (set when its progress dialog is closed); the
     * next request sets it back.
     */
    public static boolean ICustomTabsCallback = true;

    private static OkHttpClient client;
    /** The calls in flight, with the context that started them, so that a screen can cancel its own. */
    private static final List<Object[]> running = new ArrayList<>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiKey(Context context) {
        this.context = context;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Sends the request with the token of the signed-in user. */
    public void ICustomTabsCallback(JSONObject request, onTrimMemory listener, int code, String id) {
        ICustomTabsCallback(request, listener, code, id, null);
    }

    /** Sends the request with the token of the given user (null: the signed-in one). */
    public void ICustomTabsCallback(JSONObject request, onTrimMemory listener, int code, String id, String username) {
        send(request, username, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(call, e, listener, code);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverError(call, response.code() + " " + response.message(), listener, code);
                        return;
                    }
                    JSONObject answer = new JSONObject(body.string());
                    deliver(call, () -> listener.onMessageChannelReady(answer, code, id));
                } catch (IOException e) {
                    failed(call, e, listener, code);
                } catch (JSONException e) {
                    Log.e(TAG, "answer " + code + " is not JSON: " + e);
                    deliverError(call, e.getMessage(), listener, code);
                }
            }
        });
    }

    /**
     * Downloads an attachment: the answer passes through a temporary file, and its decoded Base64
     * content is written to destPath (a file name alone stands in
     * the app's Downloads folder). The listener gets code 13 with {"path": file} or code 14 with
     * the server's {"error", "error-msg"}.
     */
    public void onMessageChannelReady(JSONObject request, onTrimMemory listener, int code, String destPath, int size, boolean flagged) {
        File target = destPath.contains("/") ? new File(destPath)
                : new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), destPath);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(call, e, listener, code);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverError(call, response.code() + " " + response.message(), listener, code);
                        return;
                    }
                    File tempDir = tempDir();
                    File json = File.createTempFile("download", ".json", tempDir);
                    String text;
                    try {
                        copy(body.byteStream(), json);
                        text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
                    } finally {
                        json.delete();
                    }
                    JSONObject answer = new JSONObject(text);
                    if (!answer.optBoolean("result")) {
                        JSONObject error = new JSONObject();
                        error.put("result", false);
                        error.put("error", answer.optString("error"));
                        error.put("error-msg", answer.optString("error-msg"));
                        deliver(call, () -> listener.onMessageChannelReady(error, DOWNLOAD_ERROR, destPath));
                        return;
                    }
                    JSONObject values = answer.getJSONObject("values");
                    byte[] content = Base64.decode(values.getString("content"), Base64.DEFAULT);
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        out.write(content);
                    }
                    if (AttachmentDownload.onMessageChannelReady.ICustomTabsCallback()) {
                        target.delete();
                        return;
                    }
                    Log.d(TAG, "download: " + target + " (" + content.length + " of " + size + " bytes)");
                    JSONObject done = new JSONObject();
                    done.put("result", true);
                    done.put("path", target.getAbsolutePath());
                    deliver(call, () -> {
                        if (AttachmentDownload.onMessageChannelReady.ICustomTabsCallback()) {
                            target.delete();
                            return;
                        }
                        // done: nothing left to stop
                        AttachmentDownload.onMessageChannelReady.extraCallbackWithResult((Runnable) null);
                        listener.onMessageChannelReady(done, DOWNLOAD_DONE, destPath);
                    });
                } catch (IOException e) {
                    failed(call, e, listener, code);
                } catch (JSONException e) {
                    deliverError(call, e.getMessage(), listener, code);
                }
            }
        };
        // the download notification's stop (InterruptDownloadReceiver) cancels it and drops its file
        AttachmentDownload.onMessageChannelReady.extraCallbackWithResult(() -> {
            cancel(callback);
            target.delete();
        });
        send(request, null, callback);
    }

    /**
     * Cancels the requests started from this context, or tagged (getFragment.ICustomTabsCallback) with
     * the simple class name of the screen that sent them; their answers are not delivered.
     */
    public void ICustomTabsCallback(Context context, Object tag) {
        Log.d(TAG, "cancel " + tag);
        synchronized (running) {
            for (Iterator<Object[]> it = running.iterator(); it.hasNext(); ) {
                Object[] entry = it.next();
                if (entry[0] == context || entry[0].getClass().getSimpleName().equals(String.valueOf(tag))) {
                    ((Call) entry[1]).cancel();
                    it.remove();
                }
            }
        }
    }

    private static void cancel(Callback callback) {
        synchronized (running) {
            for (Iterator<Object[]> it = running.iterator(); it.hasNext(); ) {
                Object[] entry = it.next();
                if (entry[2] == callback) {
                    ((Call) entry[1]).cancel();
                    it.remove();
                }
            }
        }
    }

    private File tempDir() {
        File root = context.getCacheDir();
        File dir = new File(root + DOWNLOAD_FOLDER);
        dir.mkdirs();
        return dir;
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private void send(JSONObject request, String username, Callback callback) {
        ICustomTabsCallback = true;
        new Thread(() -> {
            // the token is read here: a refresh may need the network
            zzx tokens = new zzx(context);
            String token = username == null ? tokens.ICustomTabsCallback() : tokens.accessTokenOf(username);
            Request.Builder builder = new Request.Builder()
                    .url(context.getString(R.string.new_url) + PATH)
                    .post(RequestBody.create(request.toString(), JSON));
            if (token != null) {
                builder.header("Authorization", "Bearer " + token);
            }
            Call call = client().newCall(builder.build());
            synchronized (running) {
                running.add(new Object[]{context, call, callback});
            }
            call.enqueue(callback);
        }, "ApiKey").start();
    }

    private void failed(Call call, IOException e, onTrimMemory listener, int code) {
        Log.e(TAG, "request " + code + " failed: " + e);
        deliverError(call, e instanceof SocketTimeoutException ? "TimeoutError" : "NoConnectionError", listener, code);
    }

    private void deliverError(Call call, Object error, onTrimMemory listener, int code) {
        deliver(call, () -> listener.onNavigationEvent(error, code));
    }

    private void deliver(Call call, Runnable answer) {
        synchronized (running) {
            for (Iterator<Object[]> it = running.iterator(); it.hasNext(); ) {
                if (it.next()[1] == call) {
                    it.remove();
                }
            }
        }
        if (call.isCanceled()) {
            return;
        }
        mainHandler.post(() -> {
            if (!ICustomTabsCallback) {
                Log.d(TAG, "answer dropped");
                return;
            }
            answer.run();
        });
    }
}
