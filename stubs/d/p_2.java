// Stand-in for androidx.activity's helper of a component activity: a the activity.
package d;

public final class p_2 {
    public final r_2 a;

    public p_2(r_2 activity) {
        this.a = activity;
    }
}
