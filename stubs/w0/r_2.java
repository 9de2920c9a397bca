// Stand-in for androidx.credentials: a provider's create request: a the request, b the calling app.
package w0;

public final class r_2 {
    public final g3.d8 a;
    public final l_2 b;

    public r_2(g3.d8 request, l_2 callingApp) {
        this.a = request;
        this.b = callingApp;
    }
}
