// Stand-in for androidx.activity's component activity.
package d;

import android.app.Activity;

public class r_2 extends Activity {
}
