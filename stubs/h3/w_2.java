// Stand-in for androidx.credentials' begin-get request reader: the framework's request (API 34+), null before.
package h3;

import android.content.Intent;
import android.os.Build;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.CredentialProviderService;

import I.N_2;
import I.v0_2;

public final class w_2 {
    public static v0_2 a(Intent intent) {
        if (Build.VERSION.SDK_INT < 34) return null;
        BeginGetCredentialRequest request = intent.getParcelableExtra(
                CredentialProviderService.EXTRA_BEGIN_GET_CREDENTIAL_REQUEST, BeginGetCredentialRequest.class);
        return request == null ? null : new v0_2(N_2.callingApp(request.getCallingAppInfo()));
    }
}
