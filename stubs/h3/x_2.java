// Stand-in for androidx.credentials' create request reader for releases before API 34: the request json and
// client data hash stand in the extra bundle.
package h3;

import android.os.Bundle;

import I.N_2;

import w0.r_2;

public final class x_2 {
    public static r_2 a(Bundle bundle) {
        String json = bundle.getString(N_2.REQUEST_JSON);
        return new r_2(json == null ? new g3.d8() : new r0.b_2(json, bundle.getByteArray(N_2.CLIENT_DATA_HASH)), null);
    }
}
