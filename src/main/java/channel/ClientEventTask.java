/*
 * The three Object fields are slots whose meaning depends on kind, and run() casts them to match.
 * For kind 0 they hold the activity, the document Uri and the Result. For kind 2 they hold the
 * connection, an optional line and the Dart method name. For any other kind they hold a
 * no-argument function, the plugin and the Result. The work itself runs on whatever thread calls
 * run(). A slot of the wrong type for its kind fails at the first cast, before any try block.
 */
package channel;

import android.net.Uri;

import app.ipc.ClientConnection;
import app.ipc.ErrorReporter;
import app.ipc.IpcPlugin;

import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function0;

import net.brisafen.app.MainActivity;

/**
 * Kind 0 copies a picked document into the cache, kind 2 fires a client event to Dart, kind 3 runs
 * a file task; each answers on the main thread.
 */
public final class ClientEventTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ClientEventTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) first;
                Result result = (Result) third;
                try {
                    // Each copy gets its own file under cache/picked, named by the current time in
                    // milliseconds. mkdirs leaves an existing folder as it is.
                    File dir = new File(activity.getCacheDir(), "picked");
                    dir.mkdirs();
                    File dest = new File(dir, String.valueOf(System.currentTimeMillis()));
                    try (InputStream input = activity.getContentResolver().openInputStream((Uri) second);
                         OutputStream output = new FileOutputStream(dest)) {
                        // openInputStream can return null. Throwing here sends that case to the
                        // catch below, so Dart gets an error instead of an empty file. Because the
                        // check sits inside the try-with-resources, both streams are closed either
                        // way.
                        if (input == null) throw new FileNotFoundException("cannot open " + second);
                        ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    }
                    String path = dest.getAbsolutePath();
                    // ready is set back to true on both outcomes, on the UI thread, just before
                    // the Result is answered.
                    activity.runOnUiThread(() -> {
                        activity.ready = true;
                        result.success(path);
                    });
                } catch (Exception e) {
                    activity.runOnUiThread(() -> {
                        activity.ready = true;
                        new ErrorReporter(result, e).run();
                    });
                }
                break;
            }
            case 2: {
                ClientConnection connection = (ClientConnection) first;
                HashMap<String, Object> event = new HashMap<>();
                // Every event carries the connection's clientId as connId, so Dart can tell
                // connections apart. The line key is left out, rather than sent as null, when
                // there is no line.
                event.put("connId", connection.clientId);
                if (second != null) event.put("line", second);
                // The null callback makes this fire-and-forget: no reply or failure from Dart is
                // seen here.
                connection.channel.invokeMethod((String) third, event, null);
                break;
            }
            // Every kind other than 0 and 2 lands here, not only 3.
            default: {
                IpcPlugin plugin = (IpcPlugin) second;
                Result result = (Result) third;
                try {
                    // Any Exception from the function, checked or unchecked, is posted as an error
                    // instead of escaping run(). Errors are not caught and still propagate.
                    Object value = ((Function0<?>) first).invoke();
                    plugin.mainHandler.post(() -> result.success(value));
                } catch (Exception e) {
                    plugin.mainHandler.post(new ErrorReporter(result, e));
                }
            }
        }
    }
}
