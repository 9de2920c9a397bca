/*
 * Answers the system's credential calls from CredentialCache without opening any UI itself. A get
 * request becomes passkey entries or an unlock action. A public-key create request becomes a
 * single create entry, and a clear request is just acknowledged. Each PendingIntent names the
 * mode; sign entries also carry the record id and whether the cache was fresh when the entry was
 * built.
 */
package net.brisafen.app.passkey;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.provider.AuthenticationAction;
import androidx.credentials.provider.BeginCreateCredentialRequest;
import androidx.credentials.provider.BeginCreateCredentialResponse;
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest;
import androidx.credentials.provider.BeginGetCredentialOption;
import androidx.credentials.provider.BeginGetCredentialRequest;
import androidx.credentials.provider.BeginGetCredentialResponse;
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption;
import androidx.credentials.provider.CreateEntry;
import androidx.credentials.provider.CredentialProviderService;
import androidx.credentials.provider.ProviderClearCredentialStateRequest;
import androidx.credentials.provider.PublicKeyCredentialEntry;

import credential.CredentialCache;
import credential.CredentialRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's credential provider: offers the cached index as passkey entries, or an unlock action
 * while no index is held, and one create entry. Every entry starts PasskeyActivity in its mode.
 */
public abstract class PasskeyProvider extends CredentialProviderService {
    private static final String TITLE = "Secret Keeper";

    @Override
    public void onBeginGetCredentialRequest(BeginGetCredentialRequest request, CancellationSignal cancellationSignal,
            OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException> callback) {
        // The request is answered synchronously, and the cancellation signal is not consulted.
        callback.onResult(response(this, request));
    }

    @Override
    public void onBeginCreateCredentialRequest(BeginCreateCredentialRequest request, CancellationSignal cancellationSignal,
            OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException> callback) {
        BeginCreateCredentialResponse.Builder response = new BeginCreateCredentialResponse.Builder();
        // Any other create type gets an empty response, which offers nothing from this app.
        if (request instanceof BeginCreatePublicKeyCredentialRequest) {
            response.addCreateEntry(new CreateEntry.Builder(TITLE, start(this, "create", null)).build());
        }
        callback.onResult(response.build());
    }

    @Override
    public void onClearCredentialStateRequest(ProviderClearCredentialStateRequest request, CancellationSignal cancellationSignal,
            OutcomeReceiver<Void, ClearCredentialException> callback) {
        // Nothing is cleared here; the request is acknowledged with a null result.
        callback.onResult(null);
    }

    /**
     * One passkey entry per cached record of each public key option's rpId; the unlock action
     * while no unexpired index is held. Also answers the unlock activity once the index is in.
     */
    public static BeginGetCredentialResponse response(Context context, BeginGetCredentialRequest request) {
        BeginGetCredentialResponse.Builder response = new BeginGetCredentialResponse.Builder();
        for (BeginGetCredentialOption option : request.getBeginGetCredentialOptions()) {
            // Options that are not public-key options are skipped without affecting the rest.
            if (!(option instanceof BeginGetPublicKeyCredentialOption)) continue;
            BeginGetPublicKeyCredentialOption publicKey = (BeginGetPublicKeyCredentialOption) option;
            String rpId;
            try {
                // The rpId comes from the option's request JSON. A missing key gives an empty
                // string through optString, and unparsable JSON is treated the same way.
                rpId = new JSONObject(publicKey.getRequestJson()).optString("rpId");
            } catch (JSONException e) {
                rpId = "";
            }
            List<CredentialRecord> records = CredentialCache.INSTANCE.records(rpId);
            // A null list, as opposed to an empty one, means no index is held. The method returns
            // at once with the unlock action added: entries already built for earlier options stay
            // in, and later options are never looked at. An empty list just adds nothing.
            if (records == null) {
                return response.addAuthenticationAction(new AuthenticationAction.Builder(TITLE, start(context, "unlock", null)).build()).build();
            }
            for (CredentialRecord record : records) {
                // Each record becomes an entry titled with its user name, shows its display name,
                // and opens PasskeyActivity in sign mode for that record id.
                response.addCredentialEntry(new PublicKeyCredentialEntry.Builder(context, record.getUserName(),
                        start(context, "sign", record.getRecordId()), publicKey).setDisplayName(record.getUserDisplayName()).build());
            }
        }
        return response.build();
    }

    /** Starts PasskeyActivity; mutable, so the system can fill in its request. */
    private static PendingIntent start(Context context, String mode, String recordId) {
        // The mode extra is always set; the record id and freshness extras are set only for sign
        // entries.
        Intent intent = new Intent(context, PasskeyActivity.class).putExtra("net.brisafen.app.passkey.MODE", mode);
        if (recordId != null) {
            intent.putExtra("net.brisafen.app.passkey.RECORD_ID", recordId)
                    .putExtra("net.brisafen.app.passkey.FRESH", CredentialCache.INSTANCE.isFresh());
        }
        // The request code is the hash of mode plus record id. For example, unlock with a null id
        // hashes the string unlocknull, so each mode and record gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes an existing intent's extras, such as the freshness flag.
        return PendingIntent.getActivity(context, (mode + recordId).hashCode(), intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
