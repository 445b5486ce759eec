// Stand-in for Icepick (icepick.Icepick). The app declares no @State fields, so there is
// nothing to save or restore: both calls do nothing.
package icepick;

import android.os.Bundle;

public class Icepick {

    public static void saveInstanceState(Object target, Bundle state) {
    }

    public static void restoreInstanceState(Object target, Bundle state) {
    }
}
