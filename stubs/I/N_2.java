// Stand-in for androidx.credentials' provider intent handler: reads the framework's provider requests (API 34+) and writes
// exceptions back as the framework's extras.
package I;

import android.credentials.CreateCredentialException;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.content.Intent;
import android.os.Bundle;
import android.service.credentials.CallingAppInfo;
import android.service.credentials.CreateCredentialRequest;
import android.service.credentials.CredentialProviderService;
import android.service.credentials.GetCredentialRequest;

import g3.T5_2;
import g3.d8;

import java.util.ArrayList;
import java.util.List;

import w0.l_2;
import w0.r_2;

public final class N_2 {
    public static final String PUBLIC_KEY = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL";
    public static final String REQUEST_JSON = "androidx.credentials.BUNDLE_KEY_REQUEST_JSON";
    public static final String CLIENT_DATA_HASH = "androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH";

    public static T5_2 p(Intent intent) {
        GetCredentialRequest request = intent.getParcelableExtra(
                CredentialProviderService.EXTRA_GET_CREDENTIAL_REQUEST, GetCredentialRequest.class);
        if (request == null) return null;
        List<Object> options = new ArrayList<>();
        for (CredentialOption option : request.getCredentialOptions()) {
            Bundle data = option.getCredentialRetrievalData();
            // Only public key options are converted here; others stay framework objects, whereas
            // androidx.credentials converts every option.
            options.add(PUBLIC_KEY.equals(option.getType())
                    ? new r0.f_2(data.getString(REQUEST_JSON), data.getByteArray(CLIENT_DATA_HASH)) : option);
        }
        return new T5_2(options, callingApp(request.getCallingAppInfo()));
    }

    public static r_2 o(Intent intent) {
        CreateCredentialRequest request = intent.getParcelableExtra(
                CredentialProviderService.EXTRA_CREATE_CREDENTIAL_REQUEST, CreateCredentialRequest.class);
        if (request == null) return null;
        Bundle data = request.getData();
        // Other types give a bare request here; androidx.credentials builds password or custom
        // create requests instead.
        d8 typed = PUBLIC_KEY.equals(request.getType())
                ? new r0.b_2(data.getString(REQUEST_JSON), data.getByteArray(CLIENT_DATA_HASH)) : new d8();
        return new r_2(typed, callingApp(request.getCallingAppInfo()));
    }

    public static void q(Intent intent, s0.b_2 exception) {
        intent.putExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_EXCEPTION,
                new CreateCredentialException(exception.a(), exception.getMessage()));
    }

    public static void s(Intent intent, s0.d_2 exception) {
        intent.putExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_EXCEPTION,
                new GetCredentialException(exception.a(), exception.getMessage()));
    }

    public static l_2 callingApp(CallingAppInfo info) {
        return info == null ? null : new l_2(info.getPackageName(), info.getOrigin());
    }
}
