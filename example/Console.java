package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import H5.f_2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brisafen.app.MainActivity;
import net.brisafen.sk_ipc.SkIpcService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The console: starts MainActivity under Robolectric and plays the Dart side. It reads lines
 * "<channel> <method> [json arguments]", "listen <event channel>" and "restart" from the file named
 * on the command line (or standard input), and prints every reply, every call the app makes to
 * Dart and every event.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    public static void main(String[] args) {
        // The session runs in Robolectric's own class loader, so the script is handed on as a property.
        System.setProperty("console.script", args.length > 0 ? args[0] : "-");
        boolean ok = new JUnitCore().run(Request.method(Console.class, "session")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The host binds the app's own SkIpcService, so the app is its own sk_ipc peer.
        Intent bind = new Intent("net.brisafen.ipc.BIND").setPackage(activity.getPackageName());
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(activity, SkIpcService.class), Robolectric.setupService(SkIpcService.class).onBind(bind));
        f_2 dart = activity.b.engine.c.f;
        dart.observer = (channel, message) -> System.out.println("to dart  " + channel + ": " + message);
        String script = System.getProperty("console.script");
        BufferedReader in = new BufferedReader(script.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("restart")) {
                activity.b.engine.restart();
            } else if (parts[0].equals("listen")) {
                System.out.println(dart.listen(parts[1], null) ? "listening" : "no such event channel");
            } else if (parts.length < 2) {
                System.out.println("usage: <channel> <method> [json arguments]");
                continue;
            } else {
                Object arguments = parts.length > 2 ? plain(new JSONTokener(parts[2]).nextValue()) : null;
                f_2.Reply reply = dart.send(parts[0], parts[1], arguments);
                // Replies from other threads come within a second; a picker's stays pending.
                for (long end = System.currentTimeMillis() + 1000; !reply.done && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                reply.whenDone(() -> System.out.println("reply    " + parts[0] + " " + parts[1] + ": " + reply));
                if (!reply.done) System.out.println("reply    " + parts[0] + " " + parts[1] + ": pending");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** JSON values as the channels carry them: maps, lists, strings, numbers, booleans, null. */
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
