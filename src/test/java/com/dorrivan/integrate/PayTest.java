/*
 * Drives the sample's pay button after login and checks where each order goes: the order id read
 * back from a toast, the parameters handed to UCGameSdk, the rows in OrderDbHelper, and the pay
 * events GravityEngineSDK records. The order inquiry runs on the main looper's clock, so tests
 * move that clock forward with nextRound before they check. The test server's markPaid and stop
 * decide what each inquiry round sees.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.sdk.R;
import com.dorrivan.integrate.util.OrderDbHelper;
import com.dorrivan.integrate.util.OrderModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.gravity.android.GravityEngineSDK;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

public class PayTest extends SdkTestCase {

    /**
     * Clicks pay and polls until the latest toast carries the transaction-number prefix, then
     * returns the text after that prefix as the order id; waitFor keeps polling while the callable
     * returns null.
     */
    private String pay() {
        click(R.id.pay);
        return waitFor(new Callable<String>() {
            @Override
            public String call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast.startsWith("DYBSDK 交易流水号：") ? toast.substring("DYBSDK 交易流水号：".length()) : null;
            }
        });
    }

    private static List<String> ids(List<OrderModel> orders) {
        List<String> ids = new ArrayList<>();
        for (OrderModel order : orders)
            ids.add(order.getOrderId());
        return ids;
    }

    /**
     * Only events shaped "pay:<amount>:<orderId>" are kept, so a register event from login does
     * not upset the size checks.
     */
    private static List<String> payEvents() {
        List<String> events = new ArrayList<>();
        for (String event : GravityEngineSDK.getInstance().getEvents()) {
            if (event.startsWith("pay:"))
                events.add(event);
        }
        return events;
    }

    /** Runs the order inquiry's next round, whose first comes 10 s after the order and the rest every 20 s. */
    private static void nextRound(int seconds) throws InterruptedException {
        // idleFor moves the main looper's clock on by the given seconds and runs each task due in
        // that span; settle then gives worker-thread replies time to post back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    @Test
    public void payAfterLoginHandsServerOrderToChannelAndStoresIt() {
        start();
        login();
        String id = pay();
        SDKParams channel = UCGameSdk.defaultSdk().getPayParams();
        assertEquals(id, channel.get("cpOrderId"));
        assertEquals("1", channel.get("amount"));
        assertEquals(UserManager.getInstance().getUserId(), channel.get("accountId"));
        assertNotNull(channel.get("callbackInfo"));
        assertNotNull(channel.get("notifyUrl"));
        assertNotNull(channel.get("sign"));
        // The new order is the only one waiting for payment, and its status is still 0.
        List<OrderModel> waiting = OrderDbHelper.getInstance().getWaitingPaidOrders();
        assertEquals(Arrays.asList(id), ids(waiting));
        assertEquals(0, waiting.get(0).getPaymentStatus());
        assertTrue(logged("TestPlugin onCreateOrder"));
    }

    @Test
    public void payBeforeLoginFails() {
        start();
        click(R.id.pay);
        waitForToast("DYBSDK 支付失败！");
    }

    @Test
    public void paidOrderIsReportedOnce() throws Exception {
        start();
        login();
        final String id = pay();
        server.markPaid(id);
        nextRound(10);
        // Waits until the order has left both the waiting and the unreported lists, which shows
        // the inquiry saw it paid and reported it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderDbHelper.getInstance().getWaitingPaidOrders().isEmpty()
                        && OrderDbHelper.getInstance().getUnreportedOrders().isEmpty() ? true : null;
            }
        });
        // One more 20 s round must not report it again, so exactly one pay event, for amount 100,
        // remains.
        nextRound(20);
        assertEquals("true", server.getOrder(id)[2]);
        assertEquals(Arrays.asList("pay:100:" + id), payEvents());
        assertTrue(logged("TestPlugin onPaySuccess"));
    }

    @Test
    public void failedOrderQueryIsNoLoginFailure() throws Exception {
        start();
        login();
        pay();
        server.stop();
        nextRound(10);
        // With the server down the inquiry fails, yet the latest toast is still the one from pay,
        // so the failure raised no toast of its own.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DYBSDK 交易流水号："));
    }

    @Test
    public void unpaidOrderIsDroppedAfterTenRoundsAndQueuedAgainOnLogin() throws Exception {
        start();
        login();
        final String id = pay();
        // Round 1 runs 10 s after the order and rounds 2 to 11 follow every 20 s, 210 s in all;
        // the order is marked paid only after that, so the later round shows it is no longer asked
        // about.
        nextRound(10);
        for (int round = 2; round <= 11; round++)
            nextRound(20);
        server.markPaid(id);
        nextRound(20);
        assertEquals(0, payEvents().size());

        // Cleared so that the wait below sees only a toast raised by the new login.
        ShadowToast.reset();
        login();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null ? true : null;
            }
        });
        // After login the order is queued again, and its first round, 10 s later, reports it.
        nextRound(10);
        assertEquals(Arrays.asList("pay:100:" + id), payEvents());
    }

    @Test
    public void orderDbQueriesAndUnknownUpdate() {
        start();
        login();
        String user = UserManager.getInstance().getUserId();
        OrderDbHelper db = OrderDbHelper.getInstance();
        db.saveOrder(new OrderModel(user, "waiting", "1", 0, false, false));
        db.saveOrder(new OrderModel(user, "unreported", "1", 1, false, true));
        db.saveOrder(new OrderModel(user, "reported", "1", 1, true, true));
        // The order of another user and an update of an unknown id must change neither query's
        // result.
        db.saveOrder(new OrderModel("someone else", "other", "1", 0, false, false));
        db.updateOrderStatus("unknown", true, true, 1);
        assertEquals(Arrays.asList("waiting"), ids(db.getWaitingPaidOrders()));
        assertEquals(Arrays.asList("unreported"), ids(db.getUnreportedOrders()));
    }
}
