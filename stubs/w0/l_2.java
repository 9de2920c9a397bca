// Stand-in for androidx.credentials: the calling app's package and origin.
package w0;

public final class l_2 {
    public final String packageName;
    public final String origin;

    public l_2(String packageName, String origin) {
        this.packageName = packageName;
        this.origin = origin;
    }
}
