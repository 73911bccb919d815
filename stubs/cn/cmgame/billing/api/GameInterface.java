// Stand-in for the carrier's billing SDK (not served). It answers unpaid: the callback
// gets 2 (failed) for the billing index asked. Only tests set paidForTests; then it gets 1,
// and a one-time item (isRepeated false) is remembered as activated.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class GameInterface {

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public static boolean paidForTests = false;

    private static final Set<String> activated = new HashSet<String>();

    public static void initializeApp(Activity activity) {
    }

    public static boolean getActivateFlag(String billingIndex) {
        return activated.contains(billingIndex);
    }

    public static void doBilling(Context context, boolean useSdkUI, boolean isRepeated,
                                 String billingIndex, String cpParam, IPayCallback callback) {
        int resultCode = paidForTests ? 1 : 2;
        if (paidForTests && !isRepeated) {
            activated.add(billingIndex);
        }
        callback.onResult(resultCode, billingIndex, String.valueOf(resultCode));
    }
}
