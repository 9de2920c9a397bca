/*
 * Flutter activity that serves a passkey credential-provider request. onCreate reads the mode and
 * extras from the launching intent. For create or sign it pulls the platform request, through N_2
 * on SDK 34 and later or from bundle extras before that, and keeps its challenge, client data and
 * calling request; unlock keeps the begin-get request. Any failure goes to finishWithError, which
 * returns a create or get exception for the mode. For a pending hybrid request, onDestroy brings
 * the app or home screen forward and may start PasskeyDoneActivity.
 */
package net.brisafen.app.passkey;

import app.passkey.bridge.TaggedHandler;

import I.N_2;
import I.v0_2;

import S5.D_2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import g3.T5_2;
import g3.d8;

import h3.w_2;
import h3.x_2;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import r0.f_2;

import s0.b_2;
import s0.c_2;
import s0.d_2;

import t0.a_2;

import w0.l_2;
import w0.r_2;

public final class PasskeyActivity extends FlutterFragmentActivity {
    /**
     * Read only in onDestroy; when it is non-null, it picks the home-screen intent and supplies
     * the title, account, icons and created values for PasskeyDoneActivity.
     */
    public Map confirmation;
    /**
     * Set by the first finishWithError call, so later calls return at once and setResult runs at
     * most once.
     */
    public boolean resultSent;

    /**
     * Set while a hybrid request is pending: onDestroy then brings the app or the home screen to
     * the front and, when there is a confirmation, shows PasskeyDoneActivity.
     */
    public boolean hybridPending;

    public static final int DEFAULT_FLAGS = 0;
    public String mode = "";
    /**
     * Taken from the RECORD_ID extra; null when the extra is absent.
     */
    public String recordId;
    /**
     * Taken from the FRESH extra; false when absent.
     */
    public boolean fresh;
    /**
     * The calling request, taken from getRequest.c in sign mode or createRequest.b in create mode;
     * unset in unlock mode.
     */
    public l_2 request;
    /**
     * Set, together with clientData, only in sign and create modes.
     */
    public String challenge;
    public byte[] clientData;
    /**
     * Set only in unlock mode, and stored even when null, just before that case is rejected.
     */
    public v0_2 beginGetRequest;
    /**
     * When set, onDestroy launches the app itself instead of the home screen.
     */
    public boolean bringToFront;

    @Override
    public final String getDartEntrypointFunctionName() {
        return "passkeyMain";
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        // If the field is not yet set, the fragment is looked up by its tag.
        FlutterFragment flutterFragment = this.flutterFragment;
        if (flutterFragment == null) {
            flutterFragment =
                    (FlutterFragment) getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        }
        // Plugins are registered unless a fragment exists whose engine came from the host.
        if (flutterFragment == null || !flutterFragment.delegate.isFlutterEngineFromHost) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }
        // Dart code started at passkeyMain reaches this activity over secret_keeper/passkey,
        // handled by a TaggedHandler that holds this activity.
        new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "secret_keeper/passkey")
                .setMethodCallHandler(new TaggedHandler(3, this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On SDK 35 and later the navigation bar is made transparent; earlier versions keep their
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        String stringExtra = getIntent().getStringExtra("net.brisafen.app.passkey.MODE");
        // A missing MODE extra becomes an empty string, which matches no mode and ends in the
        // unknown-mode error below.
        if (stringExtra == null) stringExtra = "";
        this.mode = stringExtra;
        this.recordId = getIntent().getStringExtra("net.brisafen.app.passkey.RECORD_ID");
        this.fresh = getIntent().getBooleanExtra("net.brisafen.app.passkey.FRESH", false);
        try {
            String str = this.mode;
            int hashCode = str.hashCode();
            // Each branch is chosen by hash code and then confirmed with equals, so a string with
            // a matching hash but different text still falls through to the unknown-mode throw.
            if (hashCode != -1352294148) {
                if (hashCode != -840442044) {
                    if (hashCode == 3530173 && str.equals("sign")) {
                        Intent intent = getIntent();
                        T5_2 getRequest = null;
                        // From SDK 34, N_2.p reads the request. Earlier versions rebuild it from
                        // the GET_CREDENTIAL_REQUEST bundle, and a missing bundle or any exception
                        // there leaves it null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            getRequest = N_2.p(intent);
                        } else {
                            try {
                                Bundle bundleExtra = intent.getBundleExtra("android.service.credentials.extra.GET_CREDENTIAL_REQUEST");
                                if (bundleExtra != null) {
                                    getRequest = h3.y_2.a(bundleExtra);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        if (getRequest == null) {
                            throw new IllegalStateException("no get request");
                        }
                        // Only f_2 options are kept. If firstOrNull yields null for them, the
                        // request is rejected.
                        ArrayList publicKeyOptions = new ArrayList();
                        for (Object option : getRequest.b) {
                            if (option instanceof f_2) {
                                publicKeyOptions.add(option);
                            }
                        }
                        f_2 publicKeyOption = (f_2) CollectionsKt.firstOrNull(publicKeyOptions);
                        if (publicKeyOption == null) {
                            throw new IllegalStateException("no public key option");
                        }
                        this.challenge = publicKeyOption.a;
                        this.clientData = publicKeyOption.b;
                        this.request = getRequest.c;
                        return;
                    }
                } else if (str.equals("unlock")) {
                    Intent intent2 = getIntent();
                    // w_2.a reads the begin-get request on every SDK level.
                    v0_2 beginRequest = w_2.a(intent2);
                    this.beginGetRequest = beginRequest;
                    if (beginRequest == null) {
                        throw new IllegalStateException("no begin-get request");
                    }
                    return;
                }
            } else if (str.equals("create")) {
                Intent intent3 = getIntent();
                r_2 createRequest;
                // Same SDK split as in sign mode, using the CREATE_CREDENTIAL_REQUEST bundle
                // before SDK 34; a missing bundle and a parse exception both give null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    createRequest = N_2.o(intent3);
                } else {
                    try {
                        Bundle bundleExtra = intent3.getBundleExtra("android.service.credentials.extra.CREATE_CREDENTIAL_REQUEST");
                        if (bundleExtra != null) {
                            createRequest = x_2.a(bundleExtra);
                        } else {
                            createRequest = null;
                        }
                    } catch (Exception ignored) {
                        createRequest = null;
                    }
                }
                if (createRequest == null) {
                    throw new IllegalStateException("no create request");
                }
                d8 callingRequest = createRequest.a;
                // Only an r0.b_2 calling request is accepted; any other type is rejected as not a
                // passkey request.
                r0.b_2 publicKeyRequest = callingRequest instanceof r0.b_2 ? (r0.b_2) callingRequest : null;
                if (publicKeyRequest == null) {
                    throw new IllegalStateException("not a passkey request");
                }
                this.challenge = publicKeyRequest.a;
                this.clientData = publicKeyRequest.b;
                this.request = createRequest.b;
                return;
            }
            // Reached for an unknown or empty mode, and for a string whose hash matched but whose
            // equals check failed.
            throw new IllegalStateException("unknown mode ".concat(this.mode));
        } catch (Exception e) {
            // Every throw above, and any exception from the readers, ends here. The caller gets an
            // unknown error carrying the exception's message, for example "no create request", as
            // a create or get exception depending on mode.
            Log.w("SkPasskeyActivity", "bad provider intent", e);
            finishWithError("unknown", e.getMessage());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Nothing runs unless a hybrid request was pending; the flag is cleared first.
        if (this.hybridPending) {
            this.hybridPending = false;
            Context appContext = getApplicationContext();
            Map confirmation = this.confirmation;
            Log.i("SkPasskeyActivity", "hybrid request answered: confirmation=" + (confirmation != null) + ", app to front=" + this.bringToFront);
            // bringToFront wins and uses the package's launch intent, which can be null. Otherwise
            // a confirmation yields a home-screen intent, and with neither the intent is null and
            // nothing is launched.
            Intent launchApp = this.bringToFront ? getPackageManager().getLaunchIntentForPackage(getPackageName()) : confirmation != null ? new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : null;
            if (launchApp != null) {
                appContext.startActivity(launchApp);
            }
            if (confirmation != null) {
                Intent intent = new Intent(appContext, PasskeyDoneActivity.class);
                // NEW_TASK is needed to start an activity from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Object obj = confirmation.get("title");
                String str = obj instanceof String ? (String) obj : null;
                // A title or account that is missing or not a String is put as a null extra.
                intent.putExtra("title", str);
                Object obj2 = confirmation.get("account");
                String str2 = obj2 instanceof String ? (String) obj2 : null;
                intent.putExtra("account", str2);
                Object obj3 = confirmation.get("icons");
                Iterable iterable = obj3 instanceof List ? (List) obj3 : null;
                // Missing or non-list icons fall back to an empty list. Entries that are not
                // Strings are dropped below.
                if (iterable == null) {
                    iterable = CollectionsKt.emptyList();
                }
                ArrayList arrayList = new ArrayList();
                // For example, icons ["a", 7, "b"] become ["a", "b"].
                for (Object obj4 : iterable) {
                    if (obj4 instanceof String) {
                        arrayList.add(obj4);
                    }
                }
                intent.putStringArrayListExtra("icons", new ArrayList<>(arrayList));
                Object obj5 = confirmation.get("created");
                Boolean bool = obj5 instanceof Boolean ? (Boolean) obj5 : null;
                // created defaults to false when it is missing or not a Boolean.
                intent.putExtra("created", bool != null ? bool.booleanValue() : false);
                appContext.startActivity(intent);
            }
        }
    }

    /**
     * Maps error to a credential exception for the current mode, puts it in the result intent and
     * finishes. Only the first call has any effect.
     */
    public final void finishWithError(String error, String message) {
        if (this.resultSent) return;
        this.resultSent = true;
        Intent intent = new Intent();
        D_2 domError = null;
        // "cancel" leaves domError null, so the user-cancelled type is used below. The four named
        // DOM errors get their own a_2 type, and any other string, such as "unknown", gets the
        // unknown-error type.
        switch (error) {
            case "cancel":
                domError = null;
                break;
            case "InvalidStateError":
                domError = new a_2("androidx.credentials.TYPE_INVALID_STATE_ERROR");
                break;
            case "NotAllowedError":
                domError = new a_2("androidx.credentials.TYPE_NOT_ALLOWED_ERROR");
                break;
            case "NotSupportedError":
                domError = new a_2("androidx.credentials.TYPE_NOT_SUPPORTED_ERROR");
                break;
            case "SecurityError":
                domError = new a_2("androidx.credentials.TYPE_SECURITY_ERROR");
                break;
            default:
                domError = new a_2("androidx.credentials.TYPE_UNKNOWN_ERROR");
                break;
        }
        // Only create mode gets a create exception; sign, unlock and an empty or unknown mode all
        // get a get exception.
        if (this.mode.equals("create")) {
            b_2 createException;
            if (domError != null) {
                createException = new u0.a_2("androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/".concat(domError.a), message);
            } else if (error.equals("cancel")) {
                createException = new s0.a_2("android.credentials.CreateCredentialException.TYPE_USER_CANCELED", message);
            } else {
                createException = new s0.a_2(message);
            }
            // SDK 34 and later use N_2.q. Earlier versions write the exception type, and the
            // message when present, into a bundle under the CREATE_CREDENTIAL_EXCEPTION extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                N_2.q(intent, createException);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_TYPE", createException.a());
                CharSequence exceptionMessage = createException.b;
                // The message key is added only when the exception has a message, so a null
                // message leaves just the type.
                if (exceptionMessage != null) {
                    bundle.putCharSequence("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_MESSAGE", exceptionMessage);
                }
                intent.putExtra("android.service.credentials.extra.CREATE_CREDENTIAL_EXCEPTION", bundle);
            }
        } else {
            d_2 getException;
            if (domError != null) {
                getException = new u0.b_2("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/".concat(domError.a), message);
            } else if (error.equals("cancel")) {
                getException = new c_2("android.credentials.GetCredentialException.TYPE_USER_CANCELED", message);
            } else {
                getException = new c_2(message);
            }
            // SDK 34 and later use N_2.s; earlier versions use the bundle form under the
            // GET_CREDENTIAL_EXCEPTION extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                N_2.s(intent, getException);
            } else {
                // androidx writes and reads a get exception's bundle under these same CREATE_ keys.
                Bundle bundle = new Bundle();
                bundle.putString("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_TYPE", getException.a());
                CharSequence exceptionMessage = getException.b;
                if (exceptionMessage != null) {
                    bundle.putCharSequence("androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_MESSAGE", exceptionMessage);
                }
                intent.putExtra("android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION", bundle);
            }
        }
        // The result code is RESULT_OK even on failure; the exception travels in the intent's
        // extras.
        setResult(RESULT_OK, intent);
        finish();
    }
}
