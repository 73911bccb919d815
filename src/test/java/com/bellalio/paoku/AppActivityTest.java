/*
 * Robolectric tests drive AppActivity's static entry points and check what they leave behind:
 * messages logged under the "megjb" tag and toasts. Each test gets a freshly built activity, and
 * billing falls back to unpaid after every test. Purchases that go through Start.buy let the main
 * looper run posted work before the assertions.
 */
package com.bellalio.paoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.cmgame.billing.api.GameInterface;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity activity;

    @Before
    public void startActivity() {
        // The chain runs create, start and resume, then pauses and resumes once more, so resume
        // handling runs twice before any test body.
        activity = Robolectric.buildActivity(AppActivity.class).setup().pause().resume().get();
    }

    @After
    public void unpaid() {
        // paidForTests is static, so without this reset a paid test would carry over and, for
        // example, unpaidBillingFails would receive result code 1.
        GameInterface.paidForTests = false;
    }

    /** What the native stand-in was given, in order. */
    private static List<String> gameGot() {
        List<String> got = new ArrayList<String>();
        // Items come back in the order they were logged, so the list compares directly with an
        // expected sequence.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("megjb")) {
            got.add(item.msg);
        }
        return got;
    }

    @Test
    public void appStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
        assertEquals(activity, AppActivity._activity);
        AppActivity.PayInfo gold = AppActivity.getPayInfo("Pay_Gold_1");
        assertEquals("013", gold.PayID);
        assertEquals(800, gold.price);
    }

    @Test
    public void channelAndDevice() {
        assertEquals("debug", AppActivity.GetChannelID());
        assertEquals("debug", AppActivity.GetDeviceID());
    }

    @Test
    public void freeItemSucceedsAtOnce() {
        // The result is checked right after the call, with no looper step.
        AppActivity.TryToBuyGoods("Pay_Pkg_1001");
        assertEquals(List.of("OnBuySucceed Pay_Pkg_1001"), gameGot());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownKeyGivesNoResult() throws InterruptedException {
        // Start.buy waits up to one second for posted work; nothing logged and no toast means the
        // key produced no result at all.
        Start.buy("Pay_Nothing");
        assertEquals(List.of(), gameGot());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unpaidBillingFails() throws InterruptedException {
        Start.buy("Pay_Gold_1");
        assertEquals(List.of("OnBuyFailed 购买失败"), gameGot());
        assertEquals("购买道具：[013] 失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidBilling() throws InterruptedException {
        GameInterface.paidForTests = true;
        Start.buy("Pay_Gold_1");
        assertEquals("购买道具：[013] 成功！", ShadowToast.getTextOfLatestToast());
        Start.buy("Pay_Gold_1");
        // Pay_Gold_1 bought twice gives two successes, but Pay_Pkg_1004 bought twice gives only
        // one, so its second purchase reports nothing.
        Start.buy("Pay_Pkg_1004");
        Start.buy("Pay_Pkg_1004");
        assertEquals(List.of("OnBuySucceed Pay_Gold_1", "OnBuySucceed Pay_Gold_1", "OnBuySucceed Pay_Pkg_1004"), gameGot());
    }

    @Test
    public void emptyKeyQuitsTheGame() {
        // Every permission is allowed, but System.exit becomes a SecurityException carrying the
        // status, so exit 0 can be asserted without stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppActivity.TryToBuyGoods("");
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void billingTimeoutAndCancel() {
        // Code 1 with "10" as the third argument yields a timeout, while the paid path in
        // paidBilling passes code 1 with "1" and yields success.
        AppActivity.payCallback.onResult(1, "013", "10");
        assertEquals("短信计费超时", ShadowToast.getTextOfLatestToast());
        AppActivity.payCallback.onResult(3, "013", null);
        assertEquals("购买道具：[013] 取消！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("OnBuyFailed 购买超时", "OnBuyFailed 取消购买"), gameGot());
    }

    @Test
    public void closeActivityFinishesIt() throws Exception {
        // CloseActivity is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method close = AppActivity.class.getDeclaredMethod("CloseActivity");
        close.setAccessible(true);
        close.invoke(null);
        assertTrue(activity.isFinishing());
    }
}
