/*
 * Starts the passkey activities with the extras the credential framework sends and plays their
 * Dart side over each engine's messenger. It then reads back the result code and intent they set
 * through Robolectric shadows. Helpers build the framework requests: a calling browser app and a
 * public-key bundle with a fixed client-data hash. They also launch PasskeyActivity in a chosen
 * mode and decode the exception type written on failure. Further tests cover the CredentialCache
 * index pushed from MainActivity or PasskeyActivity, the provider service's offers before and
 * after unlock, the follow-up done screen and the manifest entry. CredentialCache.INSTANCE is
 * shared state, so tests that rely on it set or reset it first.
 */
package net.brisafen.app.passkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.SigningInfo;
import android.credentials.CreateCredentialException;
import android.credentials.CreateCredentialResponse;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Parcelable;
import android.os.SystemClock;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CallingAppInfo;
import android.service.credentials.CreateCredentialRequest;
import android.service.credentials.CredentialProviderService;
import android.service.credentials.GetCredentialRequest;

import androidx.credentials.provider.CreateEntry;

import credential.CredentialCache;

import example.Console;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brisafen.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The provider activities started as the system starts them, and their channels. */
@RunWith(RobolectricTestRunner.class)
public class PasskeyTest {
    private static final String PUBLIC_KEY = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL";
    /**
     * The package and origin of this caller are what the activity reports back as callingPackage
     * and origin in the sign test.
     */
    private static final CallingAppInfo CALLER = new CallingAppInfo("com.example.browser", new SigningInfo(), "https://example.com");
    /**
     * An arbitrary value, compared byte for byte with the clientDataHash the activity reports.
     */
    private static final byte[] HASH = {1, 2, 3};

    /**
     * Builds the data bundle shared by the get options, the create request and the begin option:
     * request JSON and client-data hash under the androidx.credentials keys.
     */
    private static Bundle publicKeyData(String json) {
        Bundle data = new Bundle();
        data.putString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON", json);
        data.putByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH", HASH);
        return data;
    }

    /**
     * Builds one public-key option with id "1" for rpId example.com. The provider test shows that
     * only index records with this rpId are offered: r3, whose rpId is other.example, is left out.
     */
    private static BeginGetCredentialRequest begin() {
        return new BeginGetCredentialRequest.Builder().setCallingAppInfo(CALLER)
                .addBeginGetCredentialOption(new BeginGetCredentialOption("1", PUBLIC_KEY, publicKeyData("{\"rpId\":\"example.com\"}"))).build();
    }

    private static List<Intent> offered(SkCredentialProviderService service) {
        List<Intent> intents = new ArrayList<>();
        // The list is returned as soon as onBeginGetCredential returns, so this helper relies on
        // the service answering the callback synchronously; a later answer would leave the list
        // empty.
        service.onBeginGetCredential(begin(), new CancellationSignal(), response -> intents.addAll(Console.offers(response)));
        return intents;
    }

    /**
     * Every launch carries RECORD_ID "rec-1" and FRESH true. Mode and request are optional so the
     * tests can check how a missing mode or a missing request is handled. setup() runs onCreate,
     * so input the activity rejects leaves it finishing by the time this returns.
     */
    private static ActivityController<PasskeyActivity> launch(String mode, String extra, Parcelable request) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasskeyActivity.class)
                .putExtra("net.brisafen.app.passkey.RECORD_ID", "rec-1")
                .putExtra("net.brisafen.app.passkey.FRESH", true);
        if (mode != null) intent.putExtra("net.brisafen.app.passkey.MODE", mode);
        if (extra != null) intent.putExtra(extra, request);
        return Robolectric.buildActivity(PasskeyActivity.class, intent).setup();
    }

    private static PasskeyActivity sign(CredentialOption... options) {
        return launch("sign", CredentialProviderService.EXTRA_GET_CREDENTIAL_REQUEST,
                new GetCredentialRequest(CALLER, Arrays.asList(options))).get();
    }

    private static PasskeyActivity create(String type) {
        return launch("create", CredentialProviderService.EXTRA_CREATE_CREDENTIAL_REQUEST,
                new CreateCredentialRequest(CALLER, type, publicKeyData("{\"create\":1}"))).get();
    }

    /**
     * PasskeyActivity keeps its engine inside flutterFragment, while PasskeyDoneActivity holds its
     * own delegate. Any other activity fails the cast. Like TestApp.send, this runs the main
     * looper only once.
     */
    private static BinaryMessenger.Reply call(Activity activity, String channel, String method, Object arguments) {
        FlutterEngine engine = activity instanceof PasskeyActivity
                ? ((PasskeyActivity) activity).flutterFragment.delegate.flutterEngine
                : ((PasskeyDoneActivity) activity).delegate.flutterEngine;
        BinaryMessenger dart = engine.dartExecutor.binaryMessenger;
        BinaryMessenger.Reply reply = dart.call(channel, method, arguments);
        TestApp.idle();
        return reply;
    }

    /**
     * The result code is RESULT_OK even for failures, because the exception travels as an extra of
     * the result intent. create picks the create extra and class, and otherwise the get ones.
     */
    private static String errorType(Activity activity, boolean create) {
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return create
                ? result.getSerializableExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_EXCEPTION, CreateCredentialException.class).getType()
                : result.getSerializableExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_EXCEPTION, GetCredentialException.class).getType();
    }

    /**
     * Of the two options, the "other" one is skipped and the public-key one supplies requestJson
     * {"sign":1}. responding with JSON finishes with a public-key credential that carries that
     * JSON as its authentication response.
     */
    @Test
    public void signParsesThePublicKeyOptionAndAnswers() {
        PasskeyActivity activity = sign(new CredentialOption("other", new Bundle(), new Bundle(), false),
                new CredentialOption(PUBLIC_KEY, publicKeyData("{\"sign\":1}"), new Bundle(), false));
        Map<?, ?> request = (Map<?, ?>) call(activity, "secret_keeper/passkey", "request", null).value;
        assertEquals("sign", request.get("mode"));
        assertEquals("rec-1", request.get("recordId"));
        assertEquals(true, request.get("fresh"));
        assertEquals("{\"sign\":1}", request.get("requestJson"));
        assertTrue(Arrays.equals(HASH, (byte[]) request.get("clientDataHash")));
        assertEquals("com.example.browser", request.get("callingPackage"));
        assertEquals("https://example.com", request.get("origin"));

        call(activity, "secret_keeper/passkey", "respond", "{\"signed\":1}");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GetCredentialResponse response = shadowOf(activity).getResultIntent()
                .getParcelableExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_RESPONSE, GetCredentialResponse.class);
        assertEquals(PUBLIC_KEY, response.getCredential().getType());
        assertEquals("{\"signed\":1}", response.getCredential().getData().getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON"));

        // When no public-key option is present, the activity finishes immediately with the GET DOM
        // exception of unknown type.
        PasskeyActivity noPasskey = sign(new CredentialOption("other", new Bundle(), new Bundle(), false));
        assertTrue(noPasskey.isFinishing());
        assertEquals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR", errorType(noPasskey, false));
    }

    @Test
    public void createParsesAPasskeyRequestAndAnswers() {
        PasskeyActivity activity = create(PUBLIC_KEY);
        // For create, challenge holds the request JSON taken from the create request's data.
        assertEquals("{\"create\":1}", activity.challenge);
        call(activity, "secret_keeper/passkey", "respond", "{\"made\":1}");
        CreateCredentialResponse response = shadowOf(activity).getResultIntent()
                .getParcelableExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_RESPONSE, CreateCredentialResponse.class);
        assertEquals("{\"made\":1}", response.getData().getString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON"));

        // A password-type create request is refused immediately with the CREATE DOM exception of
        // unknown type.
        PasskeyActivity password = create("android.credentials.TYPE_PASSWORD_CREDENTIAL");
        assertTrue(password.isFinishing());
        assertEquals("androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR", errorType(password, true));
    }

    @Test
    public void unlockAndUnknownModes() {
        // Unlock mode stays open until Dart responds. Answering respond with null still gives
        // RESULT_OK.
        PasskeyActivity unlock = launch("unlock", CredentialProviderService.EXTRA_BEGIN_GET_CREDENTIAL_REQUEST, begin()).get();
        assertFalse(unlock.isFinishing());
        assertEquals("com.example.browser", ((Map<?, ?>) call(unlock, "secret_keeper/passkey", "request", null).value).get("callingPackage"));
        call(unlock, "secret_keeper/passkey", "respond", null);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());

        // An unlock without a begin request finishes at once. A null mode and the unknown mode
        // "dance" both fail with the message "unknown mode " followed by the mode, where null
        // prints as nothing, not "null".
        PasskeyActivity noBegin = launch("unlock", null, null).get();
        assertTrue(noBegin.isFinishing());
        for (String mode : new String[] {null, "dance"}) {
            PasskeyActivity unknown = launch(mode, null, null).get();
            assertTrue(unknown.isFinishing());
            GetCredentialException error = shadowOf(unknown).getResultIntent()
                    .getSerializableExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_EXCEPTION, GetCredentialException.class);
            assertEquals("unknown mode " + (mode == null ? "" : mode), error.getMessage());
        }
    }

    @Test
    public void finishWithErrorMapsEachNameOnce() {
        // The first %s is CREATE or GET and the second is the error suffix. For example,
        // NotAllowedError on a sign gives
        // androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR.
        String dom = "androidx.credentials.TYPE_%s_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_%s";
        // Four DOM error names map to their own types; any other name, shown here by "Other", maps
        // to UNKNOWN_ERROR.
        String[][] names = {
            {"InvalidStateError", "INVALID_STATE_ERROR"}, {"NotAllowedError", "NOT_ALLOWED_ERROR"},
            {"NotSupportedError", "NOT_SUPPORTED_ERROR"}, {"SecurityError", "SECURITY_ERROR"}, {"Other", "UNKNOWN_ERROR"},
        };
        for (String[] name : names) {
            PasskeyActivity created = create(PUBLIC_KEY);
            // The create side is failed through Dart's "fail" method with an error and a message,
            // while the sign side calls finishWithError directly, so both paths are covered.
            call(created, "secret_keeper/passkey", "fail", Map.of("error", name[0], "message", "m"));
            assertEquals(String.format(dom, "CREATE", name[1]), errorType(created, true));
            PasskeyActivity signed = sign(new CredentialOption(PUBLIC_KEY, publicKeyData("{}"), new Bundle(), false));
            signed.finishWithError(name[0], "m");
            // The second call must leave the first result in place: the assertion below still
            // expects the DOM type, not user-canceled.
            signed.finishWithError("cancel", "later");
            assertEquals(String.format(dom, "GET", name[1]), errorType(signed, false));
        }
        PasskeyActivity created = create(PUBLIC_KEY);
        // "cancel" is not a DOM name, so it maps to the framework's user-canceled type on both
        // create and get.
        created.finishWithError("cancel", "m");
        assertEquals(CreateCredentialException.TYPE_USER_CANCELED, errorType(created, true));
        PasskeyActivity signed = sign(new CredentialOption(PUBLIC_KEY, publicKeyData("{}"), new Bundle(), false));
        signed.finishWithError("cancel", "m");
        assertEquals(GetCredentialException.TYPE_USER_CANCELED, errorType(signed, false));
    }

    @Test
    public void hybridFollowUpShowsTheDoneScreen() {
        ActivityController<PasskeyActivity> controller = launch("unlock", CredentialProviderService.EXTRA_BEGIN_GET_CREDENTIAL_REQUEST,
                begin());
        // The icons list mixes the string "a.png" with the number 5; the done screen later reports
        // only ["a.png"], so entries that are not strings are dropped.
        Map<String, Object> confirmation = new HashMap<>();
        confirmation.put("title", "Example");
        confirmation.put("account", "ann");
        confirmation.put("icons", Arrays.asList("a.png", 5));
        confirmation.put("created", true);
        // With bringToFront false, the starts recorded once the activity is destroyed are, in
        // order, PasskeyDoneActivity and then an intent with the home category.
        call(controller.get(), "secret_keeper/passkey", "hybrid", Map.of("confirmation", confirmation, "bringToFront", false));
        controller.destroy();
        Application application = RuntimeEnvironment.getApplication();
        Intent done = shadowOf(application).getNextStartedActivity();
        assertEquals(PasskeyDoneActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(shadowOf(application).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // The done activity is built from the exact intent captured above, so every detail it
        // reports came through that intent.
        PasskeyDoneActivity doneActivity = Robolectric.buildActivity(PasskeyDoneActivity.class, done).setup().get();
        Map<?, ?> details = (Map<?, ?>) call(doneActivity, "secret_keeper/passkey_done", "details", null).value;
        assertEquals("Example", details.get("title"));
        assertEquals("ann", details.get("account"));
        assertEquals(List.of("a.png"), details.get("icons"));
        assertEquals(true, details.get("created"));
        call(doneActivity, "secret_keeper/passkey_done", "close", null);
        assertTrue(doneActivity.isFinishing());

        ActivityController<PasskeyActivity> toFront = launch("unlock", CredentialProviderService.EXTRA_BEGIN_GET_CREDENTIAL_REQUEST,
                begin());
        // With bringToFront true and no confirmation, MainActivity is the only activity started,
        // and nothing follows it.
        call(toFront.get(), "secret_keeper/passkey", "hybrid", Map.of("bringToFront", true));
        toFront.destroy();
        assertEquals("net.brisafen.app.MainActivity", shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void indexPushedOverRouteFiveAndThePasskeyChannel() {
        TestApp app = TestApp.start();
        // Kept mutable so the same record can later be made invalid and then valid again.
        Map<String, Object> record = new HashMap<>(Map.of("recordId", "r", "rpId", "example.com", "credentialId", "c"));
        app.route("passkey_provider", "setIndex", Map.of("slot", "s", "ttlMs", 60000, "freshMs", 30000, "records", List.of(record)));
        assertTrue(CredentialCache.INSTANCE.isFresh());
        record.remove("credentialId");
        record.put("rpId", "bad.example");
        // The record now lacks credentialId, and send is used because this call is expected to
        // fail. The reply code is "error", the cache stays fresh and the site set remains
        // {example.com}, so a rejected index changes neither the cache nor the stored sites.
        BinaryMessenger.Reply bad = app.send("secret_keeper/passkey_provider", "setIndex", Map.of("slot", "s", "ttlMs", 60000, "records", List.of(record)));
        assertEquals("error", bad.code);
        assertTrue(CredentialCache.INSTANCE.isFresh());
        // Mode 0 is Context.MODE_PRIVATE; the sites of the last accepted index are stored under
        // passkey_sites.
        android.content.SharedPreferences sites = app.activity.getSharedPreferences("site_forgetter", 0);
        assertEquals(java.util.Set.of("example.com"), sites.getStringSet("passkey_sites", null));
        app.route("passkey_provider", "clearIndex", null);
        assertFalse(CredentialCache.INSTANCE.isFresh());

        // takeVaultChanged reads the flag and clears it: false before any change, true once after
        // PasskeyActivity pushes an index on its own channel, then false again.
        assertEquals(false, app.route("passkey_provider", "takeVaultChanged", null));
        PasskeyActivity passkey = create(PUBLIC_KEY);
        record.put("credentialId", "c");
        call(passkey, "secret_keeper/passkey", "setIndex", Map.of("slot", "s", "ttlMs", 1, "records", List.of(record)));
        assertEquals(true, app.route("passkey_provider", "takeVaultChanged", null));
        assertEquals(false, app.route("passkey_provider", "takeVaultChanged", null));

        sites.edit().putString("other", "x").apply();
        // true removes only the passkey_sites key and keeps unrelated keys such as "other"; false
        // leaves the whole preference file empty.
        app.route("passkey_provider", "forgetSites", true);
        assertFalse(sites.contains("passkey_sites"));
        assertTrue(sites.contains("other"));
        app.route("passkey_provider", "forgetSites", false);
        assertTrue(sites.getAll().isEmpty());
    }

    @Test
    public void providerServiceOffersTheIndexOrTheUnlockAction() {
        SkCredentialProviderService service = Robolectric.setupService(SkCredentialProviderService.class);
        // Clears whatever index earlier tests left behind; with an empty cache, the only offer is
        // one unlock entry.
        CredentialCache.INSTANCE.reset();
        List<Intent> locked = offered(service);
        assertEquals(1, locked.size());
        assertEquals("unlock", locked.get(0).getStringExtra("net.brisafen.app.passkey.MODE"));

        PasskeyActivity unlock = launch("unlock", CredentialProviderService.EXTRA_BEGIN_GET_CREDENTIAL_REQUEST, begin()).get();
        List<Map<String, Object>> records = new ArrayList<>();
        // Of these three records, r1 and r2 match example.com from begin(), so exactly two sign
        // offers are expected, in record order.
        for (String id : new String[] {"r1", "r2", "r3"}) {
            records.add(Map.of("recordId", id, "rpId", id.equals("r3") ? "other.example" : "example.com", "userName", "ann", "credentialId", "c"));
        }
        call(unlock, "secret_keeper/passkey", "setIndex", Map.of("slot", "s", "ttlMs", 60000, "freshMs", 30000, "records", records));
        call(unlock, "secret_keeper/passkey", "respond", null);
        BeginGetCredentialResponse unlocked = shadowOf(unlock).getResultIntent()
                .getParcelableExtra(CredentialProviderService.EXTRA_BEGIN_GET_CREDENTIAL_RESPONSE, BeginGetCredentialResponse.class);
        // The response to the unlock and a later service query must offer the same two entries,
        // each with mode sign, its record id and FRESH true.
        for (List<Intent> signs : List.of(Console.offers(unlocked), offered(service))) {
            assertEquals(2, signs.size());
            for (int i = 0; i < 2; i++) {
                assertEquals("sign", signs.get(i).getStringExtra("net.brisafen.app.passkey.MODE"));
                assertEquals("r" + (i + 1), signs.get(i).getStringExtra("net.brisafen.app.passkey.RECORD_ID"));
                assertTrue(signs.get(i).getBooleanExtra("net.brisafen.app.passkey.FRESH", false));
            }
        }
        // Under Robolectric this advances the fake clock by 60000 ms, equal to ttlMs. The index
        // then counts as expired, and the offer falls back to unlock.
        SystemClock.sleep(60000);
        assertEquals("unlock", offered(service).get(0).getStringExtra("net.brisafen.app.passkey.MODE"));

        List<String> modes = new ArrayList<>();
        // A create request always gets one create entry; its mode is read from the intent saved in
        // the entry's pending intent.
        service.onBeginCreateCredential(new BeginCreateCredentialRequest(PUBLIC_KEY, publicKeyData("{}"), CALLER), new CancellationSignal(),
                response -> modes.add(shadowOf(CreateEntry.fromSlice(response.getCreateEntries().get(0).getSlice()).getPendingIntent())
                        .getSavedIntent().getStringExtra("net.brisafen.app.passkey.MODE")));
        assertEquals(List.of("create"), modes);
    }

    @Test
    public void manifestDeclaresTheProviderService() {
        // Exactly one service of the app must answer the credential provider action, and it must
        // require the bind permission the platform demands of credential provider services.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(CredentialProviderService.SERVICE_INTERFACE).setPackage("net.brisafen.app"), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(SkCredentialProviderService.class.getName(), found.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_CREDENTIAL_PROVIDER_SERVICE", found.get(0).serviceInfo.permission);
    }
}
