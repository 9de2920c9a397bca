/*
 * Drives the app's MainActivity under Robolectric from a script, playing the Dart side and the
 * system around it. main puts the script path in a system property and runs only the session test
 * method through JUnit. session builds the activity, points its sk_ipc binding back at the app's
 * own service, then handles each script line in turn: engine restart, answering a pending result,
 * playing the credential manager, listening to an event channel, or a channel call. After each
 * handled line it idles the main looper and calls passkeyFinished. The passkey and done fields
 * track the passkey screens still alive, so calls on their channels reach their engines and not
 * the main one.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.SigningInfo;
import android.credentials.CreateCredentialException;
import android.credentials.CreateCredentialResponse;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialResponse;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.service.credentials.Action;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CallingAppInfo;
import android.service.credentials.CreateCredentialRequest;
import android.service.credentials.CredentialEntry;
import android.service.credentials.CredentialProviderService;
import android.service.credentials.GetCredentialRequest;

import androidx.credentials.provider.AuthenticationAction;
import androidx.credentials.provider.CreateEntry;
import androidx.credentials.provider.PublicKeyCredentialEntry;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.brisafen.app.MainActivity;
import net.brisafen.app.passkey.PasskeyActivity;
import net.brisafen.app.passkey.PasskeyDoneActivity;
import net.brisafen.app.passkey.SkCredentialProviderService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The console: starts MainActivity under Robolectric and plays the Dart side. It reads lines
 * "<channel> <method> [json arguments]", "listen <event channel>" and "restart" from the file named
 * on the command line (or standard input), and prints every reply, every call the app makes to
 * Dart and every event. It also plays the system's part: "pick [uri or path]" answers the screen
 * the app started for a result (alone, it cancels), and "passkey get|create <request json>" plays
 * the credential manager for a browser at https://example.com.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    /**
     * The one credential type used for the begin option, the begin-create request, the full get
     * option and the full create request.
     */
    private static final String PUBLIC_KEY = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL";
    /**
     * Intent extra holding each offer's mode; credentialManager switches on it to choose the full
     * request, and describe prints it.
     */
    private static final String MODE = "net.brisafen.app.passkey.MODE";
    /**
     * Observer set on every engine's messenger, so each message the app sends toward Dart is
     * printed with its channel.
     */
    private static final BiConsumer<String, Object> TO_DART =
            (channel, message) -> System.out.println("to dart  " + channel + ": " + message);
    /**
     * The calling app given in every request: package name, empty signing info and the origin.
     */
    private static final CallingAppInfo CALLER = new CallingAppInfo("com.example.browser", new SigningInfo(), "https://example.com");

    /** The passkey activity the credential manager started, and the done screen of its hybrid follow-up. */
    private ActivityController<PasskeyActivity> passkey;
    /**
     * Set only once passkeyFinished finds a started PasskeyDoneActivity, and cleared when that
     * screen is finishing.
     */
    private ActivityController<PasskeyDoneActivity> done;

    /**
     * The exit status is 0 only when session returns normally; any exception thrown inside it
     * fails the run and gives 1.
     */
    public static void main(String[] args) {
        // The session runs in Robolectric's own class loader, so the script is handed on as a property.
        System.setProperty("console.script", args.length > 0 ? args[0] : "-");
        // Request.method runs just the session method, under the runner named by RunWith.
        boolean ok = new JUnitCore().run(Request.method(Console.class, "session")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    /**
     * One pass over the whole script; the loop ends when the reader returns null at end of input.
     */
    @Test
    public void session() throws Exception {
        // setup() takes the activity through create, start and resume, so its Flutter engine
        // exists before the first line is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The host binds the app's own SkIpcService, so the app is its own sk_ipc peer.
        Intent bind = new Intent("net.brisafen.ipc.BIND").setPackage(activity.getPackageName());
        // A bindService call for this exact intent now receives the binder that
        // SkIpcService.onBind returned, in the same process.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(activity, SkIpcService.class), Robolectric.setupService(SkIpcService.class).onBind(bind));
        // The main engine's messenger: it handles listen, and any channel call not routed to a
        // passkey screen.
        BinaryMessenger dart = messenger(activity.delegate.flutterEngine);
        dart.observer = TO_DART;
        String script = System.getProperty("console.script");
        // "-", which is also the default when no argument is given, means standard input; any
        // other value is read as a file path.
        BufferedReader in = new BufferedReader(script.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // At most three pieces, so a JSON argument keeps its spaces: "ch m {"a": 1}" gives
            // "ch", "m" and "{"a": 1}".
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("restart")) {
                activity.delegate.flutterEngine.restart();
            } else if (parts[0].equals("pick")) {
                // The newest screen started for a result; plain starts are recorded there too.
                ShadowActivity.IntentForResult started;
                // Each call removes one recorded start, so the plain starts skipped here, which
                // have negative request codes, are used up too.
                do {
                    started = shadowOf(activity).getNextStartedActivityForResult();
                } while (started != null && started.requestCode < 0);
                if (started == null) {
                    System.out.println("no screen waits for a result");
                } else {
                    Intent data = parts.length < 2 ? null : new Intent().setData(parts[1].contains(":")
                            ? Uri.parse(parts[1]) : Uri.fromFile(new File(parts[1]).getAbsoluteFile()));
                    // With no argument the data is null and the result is RESULT_CANCELED; with
                    // one it is RESULT_OK.
                    shadowOf(activity).receiveResult(started.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                }
            } else if (parts[0].equals("passkey") && parts.length > 2) {
                // Needs the request JSON: "passkey get" alone falls through to the channel branch
                // and calls method "get" on a channel named "passkey" with no arguments.
                credentialManager(parts[1].equals("create"), parts[2]);
            } else if (parts[0].equals("listen")) {
                // Prints whichever outcome the boolean from listen reports.
                System.out.println(dart.listen(parts[1], null) ? "listening" : "no such event channel");
            } else if (parts.length < 2) {
                System.out.println("usage: <channel> <method> [json arguments]");
                // continue also skips the idle and the passkeyFinished check below.
                continue;
            } else {
                // The JSON is parsed and turned into plain maps and lists; malformed JSON throws
                // out of session and fails the run.
                Object arguments = parts.length > 2 ? plain(new JSONTokener(parts[2]).nextValue()) : null;
                // The passkey channels are served by the activity the credential manager started.
                BinaryMessenger side = parts[0].equals("secret_keeper/passkey") && passkey != null
                        ? messenger(passkey.get().flutterFragment.delegate.flutterEngine)
                        : parts[0].equals("secret_keeper/passkey_done") && done != null
                        ? messenger(done.get().delegate.flutterEngine) : dart;
                // The call returns a Reply whose done flag the loop below polls.
                BinaryMessenger.Reply reply = side.call(parts[0], parts[1], arguments);
                // Replies from other threads come within a second; a picker's stays pending.
                for (long end = System.currentTimeMillis() + 1000; !reply.done && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                reply.whenDone(() -> System.out.println("reply    " + parts[0] + " " + parts[1] + ": " + reply));
                if (!reply.done) System.out.println("reply    " + parts[0] + " " + parts[1] + ": pending");
            }
            // Lets work posted during the line run, such as an activity finishing, before
            // passkeyFinished checks isFinishing.
            shadowOf(Looper.getMainLooper()).idle();
            passkeyFinished();
        }
    }

    /**
     * Plays the credential manager: hands the provider service a begin request, prints what it
     * offers and starts the first offer filled in with the full request, as when the user picks it.
     */
    private void credentialManager(boolean create, String json) throws Exception {
        // The same bundle serves as request data for the begin and full requests; the client data
        // hash is the 32-byte SHA-256 of the JSON's UTF-8 bytes.
        Bundle data = new Bundle();
        data.putString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON", json);
        data.putByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH",
                MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8)));
        // A new provider service is set up for every passkey line.
        SkCredentialProviderService service = Robolectric.setupService(SkCredentialProviderService.class);
        List<Intent> offered = new ArrayList<>();
        // Used for the get path, and attached as it is when the picked offer's mode is "unlock".
        BeginGetCredentialRequest begin = new BeginGetCredentialRequest.Builder().setCallingAppInfo(CALLER)
                .addBeginGetCredentialOption(new BeginGetCredentialOption("1", PUBLIC_KEY, data)).build();
        if (create) {
            // offered is read as soon as these calls return, so only entries handed to the
            // callback by then are listed.
            service.onBeginCreateCredential(new BeginCreateCredentialRequest(PUBLIC_KEY, data, CALLER), new CancellationSignal(), response -> {
                for (android.service.credentials.CreateEntry entry : response.getCreateEntries()) {
                    // Each entry is rebuilt from its slice to reach its PendingIntent; the
                    // Robolectric shadow then gives the intent saved inside it.
                    offered.add(shadowOf(CreateEntry.fromSlice(entry.getSlice()).getPendingIntent()).getSavedIntent());
                }
            });
        } else {
            service.onBeginGetCredential(begin, new CancellationSignal(), response -> offered.addAll(offers(response)));
        }
        // Every offer is printed, but only the first is started.
        for (Intent offer : offered) System.out.println("offered  " + describe(offer));
        if (offered.isEmpty()) {
            System.out.println("offered  nothing");
            return;
        }
        // A copy, so the extra put below does not change the intent saved in the offer.
        Intent picked = new Intent(offered.get(0));
        // "sign" gets a full get request with one public-key option that uses data as both request
        // and candidate query data; "unlock" gets the begin request; any other mode gets a create
        // request.
        switch (picked.getStringExtra(MODE)) {
            case "sign":
                picked.putExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_REQUEST,
                        new GetCredentialRequest(CALLER, List.of(new CredentialOption(PUBLIC_KEY, data, data, false))));
                break;
            case "unlock":
                picked.putExtra(CredentialProviderService.EXTRA_BEGIN_GET_CREDENTIAL_REQUEST, begin);
                break;
            default:
                picked.putExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_REQUEST,
                        new CreateCredentialRequest(CALLER, PUBLIC_KEY, data));
        }
        // Kept in passkey, so calls on secret_keeper/passkey go to this activity's fragment engine
        // and passkeyFinished watches it.
        passkey = Robolectric.buildActivity(PasskeyActivity.class, picked).setup();
        messenger(passkey.get().flutterFragment.delegate.flutterEngine).observer = TO_DART;
    }

    /** Once the passkey activity finishes: prints its result and destroys it; starts the hybrid follow-up's done screen. */
    private void passkeyFinished() {
        // The done screen is cleared first, so a passkey finishing in the same pass can set up a
        // new one.
        if (done != null && done.get().isFinishing()) {
            done.destroy();
            done = null;
        }
        // Nothing more to do until the passkey activity has called finish.
        if (passkey == null || !passkey.get().isFinishing()) return;
        ShadowActivity finished = shadowOf(passkey.get());
        Bundle extras = finished.getResultIntent() == null ? null : finished.getResultIntent().getExtras();
        // A result code other than RESULT_OK is printed as its number, for example 0 for
        // RESULT_CANCELED.
        System.out.println("result   " + (finished.getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : finished.getResultCode()));
        // Each result extra gets one line; a null result intent prints none.
        for (String key : extras == null ? List.<String>of() : extras.keySet()) {
            System.out.println("result   " + key + ": " + describe(extras.get(key)));
        }
        passkey.destroy();
        passkey = null;
        // Takes every recorded start from the application until none remain; only
        // PasskeyDoneActivity intents become a done screen, and the rest are discarded.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(PasskeyDoneActivity.class.getName())) {
                done = Robolectric.buildActivity(PasskeyDoneActivity.class, started).setup();
                messenger(done.get().delegate.flutterEngine).observer = TO_DART;
                System.out.println("started  PasskeyDoneActivity");
            }
        }
    }

    /** The intents of a begin-get response's entries and actions, as the system reads their slices. */
    public static List<Intent> offers(BeginGetCredentialResponse response) {
        // Credential entries come before authentication actions, so credentialManager starts the
        // first credential entry if any, otherwise the first action.
        List<Intent> intents = new ArrayList<>();
        for (CredentialEntry entry : response.getCredentialEntries()) {
            intents.add(shadowOf(PublicKeyCredentialEntry.fromSlice(entry.getSlice()).getPendingIntent()).getSavedIntent());
        }
        for (Action action : response.getAuthenticationActions()) {
            intents.add(shadowOf(AuthenticationAction.fromSlice(action.getSlice()).getPendingIntent()).getSavedIntent());
        }
        return intents;
    }

    private static BinaryMessenger messenger(FlutterEngine engine) {
        return engine.dartExecutor.binaryMessenger;
    }

    /**
     * Turns values into readable text for the offered and result lines.
     */
    private static String describe(Object value) {
        if (value instanceof Intent) {
            Intent offer = (Intent) value;
            // A missing record extra prints as null, and a missing fresh extra as false.
            return "mode=" + offer.getStringExtra(MODE) + " record=" + offer.getStringExtra("net.brisafen.app.passkey.RECORD_ID")
                    + " fresh=" + offer.getBooleanExtra("net.brisafen.app.passkey.FRESH", false);
        }
        if (value instanceof BeginGetCredentialResponse) {
            List<String> offers = new ArrayList<>();
            // A begin-get response is shown as the list of its offers' descriptions.
            for (Intent offer : offers((BeginGetCredentialResponse) value)) offers.add(describe(offer));
            return offers.toString();
        }
        if (value instanceof GetCredentialResponse) return ((GetCredentialResponse) value).getCredential().getData().toString();
        if (value instanceof CreateCredentialResponse) return ((CreateCredentialResponse) value).getData().toString();
        if (value instanceof GetCredentialException) return ((GetCredentialException) value).getType() + ": " + ((GetCredentialException) value).getMessage();
        if (value instanceof CreateCredentialException) return ((CreateCredentialException) value).getType() + ": " + ((CreateCredentialException) value).getMessage();
        // Any other value, null included, goes through String.valueOf, so null prints as "null".
        return String.valueOf(value);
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
