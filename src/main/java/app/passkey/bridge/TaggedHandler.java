/*
 * One handler class serves two activities, chosen by kind. Kind 4 answers the done screen with
 * details read from its intent extras, and closes it on request. Any other kind treats the
 * activity as a PasskeyActivity: Dart reads the request, may store an index, and ends the flow
 * with respond or fail, or marks a hybrid follow-up. respond builds the result intent in the form
 * the mode and SDK level call for, and resultSent keeps it to one answer.
 */
package app.passkey.bridge;

import android.app.Activity;
import android.content.Intent;
import android.credentials.CreateCredentialResponse;
import android.credentials.Credential;
import android.credentials.GetCredentialResponse;
import android.os.Build;
import android.os.Bundle;
import android.service.credentials.CredentialProviderService;

import androidx.credentials.provider.BeginGetCredentialRequest;
import androidx.credentials.provider.PendingIntentHandler;

import credential.CredentialCache;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

import net.brisafen.app.passkey.PasskeyActivity;
import net.brisafen.app.passkey.PasskeyDoneActivity;
import net.brisafen.app.passkey.PasskeyProvider;

import w0.l_2;

/**
 * Kind 3 serves PasskeyActivity's channel (the provider request and its answer), kind 4
 * PasskeyDoneActivity's (the details it shows).
 */
public final class TaggedHandler implements MethodCallHandler {
    public final int kind;
    public final Activity activity;

    public TaggedHandler(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (kind == 4) {
            Intent intent = activity.getIntent();
            switch (call.method) {
                case "details": {
                    Map<String, Object> details = new HashMap<>();
                    // Missing extras come back as null, and "created" as false.
                    details.put("title", intent.getStringExtra("title"));
                    details.put("account", intent.getStringExtra("account"));
                    details.put("icons", intent.getStringArrayListExtra("icons"));
                    details.put("created", intent.getBooleanExtra("created", false));
                    result.success(details);
                    break;
                }
                case "close":
                    // The reply is sent after finish has been called.
                    activity.finish();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
            return;
        }
        // Any kind other than 4 needs a PasskeyActivity; a different activity throws
        // ClassCastException here.
        PasskeyActivity passkey = (PasskeyActivity) activity;
        switch (call.method) {
            case "request": {
                Map<String, Object> request = new HashMap<>();
                request.put("mode", passkey.mode);
                request.put("recordId", passkey.recordId);
                request.put("fresh", passkey.fresh);
                request.put("requestJson", passkey.challenge);
                request.put("clientDataHash", passkey.clientData);
                // The full request is preferred, then the begin request's a field; when both are
                // null the callingPackage and origin keys are left out.
                l_2 caller = passkey.request != null ? passkey.request
                        : passkey.beginGetRequest != null ? passkey.beginGetRequest.a : null;
                if (caller != null) {
                    request.put("callingPackage", caller.packageName);
                    request.put("origin", caller.origin);
                }
                result.success(request);
                break;
            }
            case "setIndex":
                try {
                    // The arguments must be a map; any exception is answered as bad_args with its
                    // text, and the loaded flag stays as it was.
                    CredentialCache.INSTANCE.store(passkey, (Map<String, Object>) call.arguments);
                } catch (Exception e) {
                    result.error("bad_args", e.toString(), null);
                    return;
                }
                // Set only after the store succeeded.
                CredentialCache.INSTANCE.setLoaded(true);
                result.success(null);
                break;
            case "respond":
                // The argument is the response JSON; success is answered even when respond returns
                // early because a result was already sent.
                respond(passkey, (String) call.arguments);
                result.success(null);
                break;
            case "fail":
                // error and message are passed on as given and may be null.
                passkey.finishWithError(call.argument("error"), call.argument("message"));
                result.success(null);
                break;
            case "hybrid":
                // Only records the follow-up: a null bringToFront counts as false, and the
                // activity is not finished here.
                passkey.confirmation = call.argument("confirmation");
                Boolean toFront = call.argument("bringToFront");
                passkey.bringToFront = toFront != null && toFront;
                passkey.hybridPending = true;
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /** Puts the framework's success response into the result intent and finishes. */
    private static void respond(PasskeyActivity passkey, String responseJson) {
        // Once-only: any later call returns without touching the result.
        if (passkey.resultSent) return;
        passkey.resultSent = true;
        Intent intent = new Intent();
        boolean create = passkey.mode.equals("create");
        // Any mode other than "unlock" returns credential data: the JSON goes under the
        // registration key for "create" and under the authentication key otherwise.
        if (!passkey.mode.equals("unlock")) {
            Bundle data = new Bundle();
            data.putString(create ? "androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON"
                    : "androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON", responseJson);
            // Below API 34 the bundle's keys go straight into the intent extras; from 34 on they
            // are wrapped in the framework's response objects.
            if (Build.VERSION.SDK_INT < 34) {
                intent.putExtras(data);
            } else if (create) {
                intent.putExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_RESPONSE,
                        new CreateCredentialResponse(data));
            } else {
                intent.putExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_RESPONSE,
                        new GetCredentialResponse(new Credential(I.N_2.PUBLIC_KEY, data)));
            }
        } else {
            // Unlocked: the index is in, so the begin request gets the entries the service offers.
            BeginGetCredentialRequest begin = PendingIntentHandler.retrieveBeginGetCredentialRequest(passkey.getIntent());
            // If no begin request can be read from the intent, the result is still RESULT_OK but
            // carries no begin response.
            if (begin != null) {
                PendingIntentHandler.setBeginGetCredentialResponse(intent, PasskeyProvider.response(passkey, begin));
            }
        }
        // Every path that gets this far ends with RESULT_OK and finish.
        passkey.setResult(Activity.RESULT_OK, intent);
        passkey.finish();
    }
}
