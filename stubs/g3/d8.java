// Stand-in for androidx.credentials: a create-credential request.
package g3;

public class d8 {
}
