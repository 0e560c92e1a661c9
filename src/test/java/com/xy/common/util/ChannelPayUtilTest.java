/*
 * Checks each overload of ChannelPayUtil.startPay against the TestHost server. A call should send
 * an order request, then a signed pay parameter request, and end in exactly one callback. The
 * callback turns each outcome into a line in results: orderId, price and productName on success,
 * code and message on failure. expect takes these lines one at a time. The second test covers
 * refusals: missing money, money that is not a number, an order reply that does not decrypt, and a
 * server that cannot be reached.
 */
package com.xy.common.util;

import static com.xy.common.TestHost.md5;
import static com.xy.common.TestHost.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.xy.common.TestHost;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.server.XYServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ChannelPayUtilTest {

    private XYServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ChannelPayUtil pay = ChannelPayUtil.getInstance();
    private final List<String> results = new ArrayList<>();
    private final XYCallback callback = new XYCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            results.add(bundle.getString("orderId") + " " + bundle.getInt("price") + " " + bundle.getString("productName"));
        }

        @Override
        public void onFail(int code, String message) {
            results.add(code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        // The sign checked in signedPayParams ends with this key, so it is set before any call.
        ChannelConfig.bKEY = "bk";
    }

    /** The pay parameters the server got, after checking their sign. */
    private Map<String, String> signedPayParams() throws Exception {
        // until runs the main looper while it polls, so work queued there after the order reply
        // can send the pay parameter request before take reads it.
        until(() -> server.count("/pay/params") > 0);
        // The TreeMap sorts the fields by name, which is the order the sign is built in.
        Map<String, String> params = new TreeMap<>(server.take("/pay/params"));
        String sign = params.remove("sign");
        StringBuilder text = new StringBuilder();
        // Fields with empty values are left out. For example, a=1, an empty b and c=2 give
        // a=1&c=2&, and then key= and the bKEY.
        params.forEach((key, value) -> text.append(value.isEmpty() ? "" : key + "=" + value + "&"));
        assertEquals(md5(text + "key=bk"), sign);
        return params;
    }

    private void expect(String result) throws InterruptedException {
        // Waits for exactly one result. A second callback arriving before the check makes the wait
        // run out, and removing the line leaves results empty for the next expect.
        until(() -> results.size() == 1);
        assertEquals(result, results.remove(0));
    }

    @Test
    public void eachOverloadCreatesOrderAndDeliversPayParameters() throws Exception {
        // Money 6 shows up as price 600 in the result line, and order o1 as XYo1.
        pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "6", "o1", "360", "e1", "e2", "uname", "cu1",
                "cname", "cphone", "com.pkg", callback);
        assertEquals("6", server.take("/sdkapi/publishsdk/pay").get("money"));
        assertEquals("uname", signedPayParams().get("app_uname"));
        expect("XYo1 600 p1");

        // This overload takes no user name, so app_uname comes out as null.
        pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "7", "o2", "jinli", "e1", "e2", "cu1", "com.pkg", callback);
        assertEquals("7", server.take("/sdkapi/publishsdk/pay").get("money"));
        Map<String, String> jinli = signedPayParams();
        assertEquals("null cname", jinli.get("app_uname") + " " + jinli.get("channel_uname"));
        expect("XYo2 700 p1");

        // This overload adds a subject after the product id and a guid at the end, and both reach
        // the pay parameters.
        pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "月卡", "s1", "8", "o3", "xiaoqi", "e1", "e2", "cu1",
                "com.pkg", "guid1", callback);
        assertEquals("o3", server.take("/sdkapi/publishsdk/pay").get("app_order_id"));
        Map<String, String> xiaoqi = signedPayParams();
        assertEquals("月卡 guid1", xiaoqi.get("subject") + " " + xiaoqi.get("game_guid"));
        expect("XYo3 800 p1");

        // The fa overload sends its order to /fasdk/pay with e1 and e2 joined as attach, and the
        // result line carries its product name instead of p1.
        pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "9", "o4", "fa", "e1", "e2", "cu1", "com.pkg",
                "user", "android", "phone", "钻石", "30", "s9", callback);
        Map<String, String> order = server.take("/fasdk/pay");
        assertEquals("e1e2 钻石", order.get("attach") + " " + order.get("product_name"));
        Map<String, String> fa = signedPayParams();
        assertEquals("30 s9 null", fa.get("role_level") + " " + fa.get("server_name") + " " + fa.get("subject"));
        expect("XYo4 900 钻石");
    }

    @Test
    public void refusedOrderAndFailedPayParameters() throws Exception {
        // Empty money is refused at the order step, and the message comes back with code -102.
        pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "", "o5", "fa", "e1", "e2", "cu1", "com.pkg", callback);
        expect("-102 money is missing");
        pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "", "o6", "fa", "e1", "e2", "cu1", "com.pkg",
                "user", "android", "phone", "钻石", "30", "s9", callback);
        expect("-102 money is missing");
        // Money that is not a number passes the order step and fails when the pay parameters are
        // fetched, with code -101.
        pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "six", "o7", "fa", "e1", "e2", "cu1", "com.pkg", callback);
        expect("-101 获取支付参数失败");

        // An order reply that does not decrypt fails the order.
        pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "6", "o10", "fa", "e1", "e2", "cu1", "com.pkg",
                "user", "android", "phone", "钻石", "30", "s9", callback);
        // Waits until the order reply is posted to the main looper but not yet run, so the swapped
        // key applies only when expect runs that reply.
        TestHost.awaitPosted();
        String key = XYConfig.verify_KEY;
        XYConfig.verify_KEY = "";
        try {
            expect("-102 创建订单失败");
        } finally {
            XYConfig.verify_KEY = key;
        }

        String live = System.getProperty("xy.server");
        // Points requests at port 1 on the local host, where no connection is expected, so both
        // order paths fail with -102. The finally block puts the setting back.
        System.setProperty("xy.server", "http://127.0.0.1:1");
        try {
            pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "6", "o8", "fa", "e1", "e2", "cu1", "com.pkg", callback);
            expect("-102 创建订单失败");
            pay.startPay(context, "g1", "ad1", "u1", "r1", "hero", "p1", "s1", "6", "o9", "fa", "e1", "e2", "cu1", "com.pkg",
                    "user", "android", "phone", "钻石", "30", "s9", callback);
            expect("-102 创建订单失败");
        } finally {
            System.setProperty("xy.server", live);
        }
    }
}
