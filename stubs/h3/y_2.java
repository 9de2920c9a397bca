// Stand-in for androidx.credentials' get request reader for releases before API 34: the request json and client
// data hash stand in the extra bundle.
package h3;

import android.os.Bundle;

import I.N_2;

import g3.T5_2;

import java.util.ArrayList;
import java.util.List;

public final class y_2 {
    public static T5_2 a(Bundle bundle) {
        List<Object> options = new ArrayList<>();
        String json = bundle.getString(N_2.REQUEST_JSON);
        if (json != null) options.add(new r0.f_2(json, bundle.getByteArray(N_2.CLIENT_DATA_HASH)));
        return new T5_2(options, null);
    }
}
