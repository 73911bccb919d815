package com.bellalio.paoku;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part. Android creates the app and AppActivity; then, as the
 * native game does, it asks for the channel and device and buys each key of -Dbuy.
 * Run: mvn -q test -Dtest=Start -Dbuy=Pay_Pkg_1001,Pay_Gold_1
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup().pause().resume();
        System.out.println("GetChannelID: " + AppActivity.GetChannelID());
        System.out.println("GetDeviceID: " + AppActivity.GetDeviceID());
        String keys = System.getProperty("buy");
        if (keys == null) {
            return;
        }
        for (String key : keys.split(",")) {
            int toasts = ShadowToast.shownToastCount();
            buy(key);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** TryToBuyGoods, then lets the main looper run what its thread posts (waits up to 1 s). */
    static void buy(String key) throws InterruptedException {
        AppActivity.TryToBuyGoods(key);
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
