// Stand-in for androidx.credentials: a create request for a public key credential: a its json, b the client data hash.
package r0;

public final class b_2 extends g3.d8 {
    public final String a;
    public final byte[] b;

    public b_2(String requestJson, byte[] clientDataHash) {
        // No JSON check, unlike androidx, which throws on invalid json.
        this.a = requestJson;
        this.b = clientDataHash;
    }
}
