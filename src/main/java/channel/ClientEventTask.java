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
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public ClientEventTask(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) a;
                Result result = (Result) c;
                try {
                    File dir = new File(activity.getCacheDir(), "picked");
                    dir.mkdirs();
                    File dest = new File(dir, String.valueOf(System.currentTimeMillis()));
                    try (InputStream input = activity.getContentResolver().openInputStream((Uri) b);
                         OutputStream output = new FileOutputStream(dest)) {
                        if (input == null) throw new FileNotFoundException("cannot open " + b);
                        ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    }
                    String path = dest.getAbsolutePath();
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
                ClientConnection connection = (ClientConnection) a;
                HashMap<String, Object> event = new HashMap<>();
                event.put("connId", connection.clientId);
                if (b != null) event.put("line", b);
                connection.channel.invokeMethod((String) c, event, null);
                break;
            }
            default: {
                IpcPlugin plugin = (IpcPlugin) b;
                Result result = (Result) c;
                try {
                    Object value = ((Function0<?>) a).invoke();
                    plugin.mainHandler.post(() -> result.success(value));
                } catch (Exception e) {
                    plugin.mainHandler.post(new ErrorReporter(result, e));
                }
            }
        }
    }
}
