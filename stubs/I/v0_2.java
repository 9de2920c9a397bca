// Stand-in for androidx.credentials: a provider's begin-get request: a the calling app.
package I;

public final class v0_2 {
    public final w0.l_2 a;

    public v0_2(w0.l_2 callingApp) {
        this.a = callingApp;
    }
}
