// Stand-in for androidx.credentials: a get option for a public key credential: a its json, b the client data hash.
package r0;

public final class f_2 {
    public final String a;
    public final byte[] b;

    public f_2(String requestJson, byte[] clientDataHash) {
        // No JSON check, unlike androidx, which throws on invalid json.
        this.a = requestJson;
        this.b = clientDataHash;
    }
}
