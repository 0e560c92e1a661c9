/*
 * Creates a payment order in two steps and hands the resulting payment parameters to the caller as
 * a Bundle. Each startPay overload stores its channel fields on the shared singleton, then calls
 * whichPay or newwhichPay to send the order request. On a successful reply, preparePay builds a
 * field map and signs it. It then sends the same fields plus the sign to the pay URL the server
 * returned, and copies that reply into the Bundle. preparePay reads the instance fields only when
 * the first reply arrives, so they hold whatever the most recent startPay stored. Order creation
 * failures reach the callback as -102, and payment parameter failures as -101.
 */
package com.xy.common.util;

import android.content.Context;
import android.os.Bundle;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.OrderInfo;
import com.xy.common.data.XY2AESinfo;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYCreateOrder;
import com.xy.common.network.NetworkCenter;
import com.xy.common.network.StringUtils;
import com.xy.common.network.XYService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.HttpParams;
import com.ys.soul.model.Response;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Single shared object whose fields carry one payment's channel data from startPay to preparePay.
 */
public class ChannelPayUtil {

    /**
     * Set once by getInstance and never cleared.
     */
    private static ChannelPayUtil instance;

    private ChannelPayUtil() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static ChannelPayUtil getInstance() {
        if (instance == null) {
            instance = new ChannelPayUtil();
        }
        return instance;
    }

    /**
     * Sent as app_uname only for the first group of from values in preparePay, and only the first
     * startPay overload sets it.
     */
    private String app_uname;
    /**
     * Every overload sets this value, and it picks which channel-only fields preparePay adds.
     * Null, or a value matching no branch, adds none.
     */
    private String from;
    /**
     * extra1 and extra2 are sent as app_extra1 and app_extra2, and newwhichPay also joins them
     * into attach.
     */
    private String extra1;
    private String extra2;
    /**
     * Sent to the pay URL as channel_uid.
     */
    private String app_uid;

    //金立,lenovo的字段
    private String channel_uname;
    /**
     * Sent together with channel_uname only for the third group of from values, and only the first
     * startPay overload sets both.
     */
    private String channel_uphone;

    /**
     * Public and assigned by no method here. Only newwhichPay sends it, as xattach, and a null
     * value goes out as the text null.
     */
    public String xattach;

    /**
     * Set only by the overload that leads to newwhichPay. The other overloads keep the values of
     * an earlier call, or null before any call.
     */
    private String role_level;
    private String server_name;

    //小奇
    private String productName = "";
    /**
     * Both fields start empty and are set only by the overload that takes productName and
     * game_guid. preparePay sends productName as subject, along with game_guid, for the
     * single-value from branch.
     */
    private String game_guid = "";

    /**
     * Full form, which stores every channel field, including user name and phone, then creates the
     * order through whichPay. roleName becomes app_user_name and extra1 becomes the extra field of
     * the order request.
     */
    public void startPay(final Context context, final String gameId, final String adverAppId, final String uid, final String roleId, final String roleName, final String productId,
                         final String sid, final String money, final String appOrderId, String from, String extra1, String extra2, String app_uname, String app_uid,
                         String channel_uname, String channel_uphone, final String packageName, final XYCallback callback) {
        this.app_uname = app_uname;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.app_uid = app_uid;
        this.from = from;
        this.channel_uname = channel_uname;
        this.channel_uphone = channel_uphone;
        // extra1 is used twice: it is stored for preparePay and also passed as the extra field of
        // the order request.
        whichPay(context, gameId, adverAppId, uid, roleId, roleName, productId, sid, money, appOrderId, from, packageName, extra1, callback);
    }

    /**
     * Overload without the user name, phone and xiaoqi fields; preparePay sends those of an
     * earlier call where from asks for them.
     */
    public void startPay(final Context context, final String gameId, final String adverAppId, final String uid, final String roleId, final String roleName, final String productId,
                         final String sid, final String money, final String appOrderId, String from, String extra1, String extra2, String app_uid, final String packageName,
                         final XYCallback callback) {
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.app_uid = app_uid;
        this.from = from;
        whichPay(context, gameId, adverAppId, uid, roleId, roleName, productId, sid, money, appOrderId, from, packageName, extra1, callback);
    }

    /**
     * Also stores productName and game_guid. This productName is not the product_name that
     * preparePay sends, which comes from the server's order reply.
     */
    public void startPay(final Context context, final String gameId, final String adverAppId, final String uid, final String roleId, final String roleName, final String productId, String productName,
                         final String sid, final String money, final String appOrderId, String from, String extra1, String extra2, String app_uid, final String packageName,
                         String game_guid, final XYCallback callback) {
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.app_uid = app_uid;
        this.from = from;
        this.productName = productName;
        this.game_guid = game_guid;
        whichPay(context, gameId, adverAppId, uid, roleId, roleName, productId, sid, money, appOrderId, from, packageName, extra1, callback);
    }

    /**
     * First order path. It joins the order fields into one query string, passes it through
     * AESUtil.Encrypt with verify_KEY and the timestamp t, and sends the URL-encoded result as o
     * together with t. A successful reply carries the pay URL and the order data that preparePay
     * needs.
     */
    private void whichPay(final Context context, final String appId, final String adverAppId, final String uid, final String roleId, final String roleName, final String productId, final String sid, final String money, final String appOrderId, final String from, final String packageName, final String extra, final XYCallback callback) {
        String header = "";

        // Whole seconds since the epoch, for example 1234567 ms gives t = "1234". The same text
        // goes into the encryption and out as the t parameter.
        long time = System.currentTimeMillis() / 1000;
        String t = time + "";
        try {
            // Values are joined as they are, without encoding each one. A null becomes the text
            // null, and an & or = inside a value stays in the plain text before encryption.
            String string = "gameid=" + appId + "&uid=" + uid +
                    "&openuid=" + roleId + "&product_id=" + productId +
                    "&sid=" + sid + "&money=" + money + "&app_user_name=" + roleName +
                    "&app_order_id=" + appOrderId + "&package=" + packageName + "&version=" + XYConfig.appVersion + "&from=" + from + "&adver_appid=" + adverAppId + "&pf_channleId=" + XYConfig.pf_channleId
                    + "&huawei_appid=" + XYConfig.huawei_appid + "&huawei_callback=" + XYConfig.huawei_callback + "&huawei_ext=" + XYConfig.huawei_ext + "&extra=" + extra;
            // If encryption or encoding throws, the stack trace is printed and header stays empty,
            // and the request below still goes out with an empty o.
            header = URLEncoder.encode(AESUtil.Encrypt(string, XYConfig.verify_KEY, t), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is parsed as an XYCommonResp wrapping an XYCreateOrder.
        Soul.loopGet("https://www.gamesdk.example/sdkapi/publishsdk/pay").params("o", header).params("t", t).execute(new JsonCallback<XYCommonResp<XYCreateOrder>>(new TypeToken<XYCommonResp<XYCreateOrder>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<XYCreateOrder>> response) {
                // A reply the server marks as failed ends here with -102 and the server's msg.
                if (response.body().isSuccess()) {
                    XYCreateOrder xyCreateOrder = response.body().result;
                    // Stored in the shared XYConfig as well as being passed to preparePay.
                    XYConfig.resourceId = xyCreateOrder.resource_id;
                    // openuid is the role id and the app callback URL is sent empty.
                    // XYConfig.gameId fills both the app_key and the game_type arguments.
                    preparePay(context, xyCreateOrder.payurl, xyCreateOrder.pay_entrance, xyCreateOrder.resource_id, roleId, "", appOrderId, productId, money, XYConfig.gameId, xyCreateOrder.callback_url, xyCreateOrder.order_id, xyCreateOrder.product_name, XYConfig.gameId, uid, sid, packageName, callback);
                } else {
                    if (callback != null) {
                        callback.onFail(-102, response.body().msg);
                    }
                }
            }

            @Override
            public void onError(Response<XYCommonResp<XYCreateOrder>> response) {
                // A transport error is -102 too, with a message of its own.
                super.onError(response);
                if (callback != null) {
                    callback.onFail(-102, "创建订单失败");
                }
            }
        });
    }

    /**
     * Form leading to newwhichPay. It also stores role_level and server_name, and passes user
     * name, platform, device and product name straight into the order request. It leaves
     * app_uname, channel_uname, channel_uphone, productName and game_guid as they were.
     */
    public void startPay(final Context context, final String gameId, final String adverAppId, final String uid, final String roleId, String roleName, final String productId, final String sid, final String money, final String appOrderId, String from, String extra1, String extra2, String app_uid, final String packageName, String user_name, String os_type, String device_type, String product_name, String role_level, String server_name, final XYCallback callback) {
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.app_uid = app_uid;
        this.from = from;
        this.role_level = role_level;
        this.server_name = server_name;
        newwhichPay(context, gameId, adverAppId, uid, roleId, roleName, productId, sid, money, appOrderId, from, packageName, user_name, os_type, device_type, product_name, callback);
    }

    /**
     * Second order path. It builds a query string with role and device fields and gets the request
     * URL from StringUtils.AESencryption, given that query, the endpoint and verify_KEY. The
     * reply's o and t must turn back into the order JSON; from the decoded order on, it goes on
     * like whichPay.
     */
    private void newwhichPay(final Context context, final String gameId, final String adverAppId, final String uid, String roleId, String roleName, final String productId, String sid, final String money, final String appOrderId, String from, final String packageName, String user_name, String os_type, String device_type, String product_name, final XYCallback callback) {
        // attach is extra1 directly followed by extra2 with no separator: extra1 "a1" and extra2
        // "b2" give attach=a1b2, and a null becomes the text null. The string begins with &,
        // unlike the one in whichPay.
        String result = "&gameid=" + gameId +
                "&uid=" + uid +
                "&role_id=" + roleId +
                "&product_id=" + productId +
                "&sid=" + sid +
                "&money=" + money +
                "&role_name=" + roleName +
                "&app_order_id=" + appOrderId +
                "&package=" + packageName +
                "&version=" + XYConfig.appVersion +
                "&from=" + from +
                "&adver_appid=" + adverAppId +
                "&attach=" + extra1 + extra2 +
                "&adver_aid=" + XYConfig.aid +
                "&plat_id=" + os_type +
                "&plat_gid=" + device_type +
                "&username=" + user_name +
                "&equip=" + XYConfig.imei +
                "&oaid=" + XYConfig.oaid +
                "&product_name=" + product_name +
                "&xattach=" + xattach;
        Soul.loopGet(StringUtils.AESencryption(context, result, "https://fa.gamesdk.example/fasdk/pay", XYConfig.verify_KEY))
                .execute(new JsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        XYCommonResp<XY2AESinfo> body = response.body();
                        if (response.body().isSuccess()) {
                            // result holds o and its matching t, and both are passed with
                            // verify_KEY to recover the order JSON.
                            String orderJson = StringUtils.AESdecrypt(body.result.o, body.result.t, XYConfig.verify_KEY);
                            // Printed only while LogUtil.isLogDebug is true.
                            LogUtil.e("====pay" + orderJson);
                            // The decrypted text must be the JSON of XYCreateOrder, else the order
                            // fails as on a transport error; from here on both paths are the same.
                            XYCreateOrder xyCreateOrder = new Gson().fromJson(orderJson, XYCreateOrder.class);
                            if (xyCreateOrder == null) {
                                onError(response);
                                return;
                            }
                            XYConfig.resourceId = xyCreateOrder.resource_id;
                            // Same arguments as in whichPay, so preparePay gets the same data from
                            // either order path.
                            preparePay(context, xyCreateOrder.payurl, xyCreateOrder.pay_entrance, xyCreateOrder.resource_id, roleId, "", appOrderId, productId, money, XYConfig.gameId, xyCreateOrder.callback_url, xyCreateOrder.order_id, xyCreateOrder.product_name, XYConfig.gameId, uid, sid, packageName, callback);
                        } else {
                            if (callback != null) {
                                callback.onFail(-102, response.body().msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<XYCommonResp<XY2AESinfo>> response) {
                        // Transport errors and an order JSON that parses to null both end here
                        // with -102.
                        super.onError(response);
                        if (callback != null) {
                            callback.onFail(-102, "创建订单失败");
                        }
                    }
                });
    }


    /**
     * Fetches payment parameters. It puts the order fields into a map for signing, sends the same
     * fields plus the sign to url, and turns a successful reply into a Bundle. callback must not
     * be null here, because both reply handlers call it directly.
     */
    private void preparePay(final Context context, String url, final String action, final String resourceId, final String openuid, final String appCallbackUrl, final String appOrderId,
                            final String productId, final String payRmb, String appKey, String callbackUrl, final String wpPid, final String productName, final String gameType,
                            final String uid, final String sid, final String packageName, final XYCallback callback) {
        XYService xyService = NetworkCenter.instance().createService(XYService.class);

        // imei comes from the shared XYConfig, and deviceType is the fixed text android.
        String imei = XYConfig.imei;
        String deviceType = "android";

        String sign = "";
        Map<String, String> map = new HashMap<>();

        // The map and the params below hold the same keys and values apart from sign, so a field
        // added to one must be added to the other too. pkg_name and package_name both carry
        // packageName.
        map.put("app_extra1", extra1);
        map.put("app_extra2", extra2);
        map.put("pay_rmb", payRmb);
        map.put("device_type", deviceType);
        map.put("product_name", productName);
        map.put("pkg_name", packageName);
        map.put("sid", sid);
        map.put("app_key", appKey);
        map.put("openuid", openuid);
        map.put("product_id", productId);
        map.put("package_name", packageName);
        map.put("resource_id", resourceId);
        map.put("imei", imei);
        map.put("app_order_id", appOrderId);
        map.put("action", action);
        map.put("app_callback_url", appCallbackUrl);
        map.put("callback_url", callbackUrl);
        map.put("wp_pid", wpPid);
        map.put("game_type", gameType);
        map.put("uid", uid);
        // channel_uid comes from the stored app_uid, not from the uid argument.
        map.put("channel_uid", app_uid);
        map.put("role_level", role_level);
        map.put("server_name", server_name);

        // Branches on the from field, which every overload sets; a value matching none of these
        // adds no channel fields.
        if (from != null && (from.equals("360") || from.equals("meizu") || from.equals("nubia"))) {
            map.put("app_uname", app_uname);
        } else if (from != null && from.equals("xiaoqi")) {
            map.put("subject", this.productName);
            map.put("game_guid", game_guid);
        } else if (from != null && (from.equals("jinli") || from.equals("lenovo"))) {
            map.put("channel_uname", channel_uname);
            map.put("channel_uphone", channel_uphone);
        }

        // Computed from the map alone, so the sign does not cover itself.
        sign = SignUtil.getPaySign(map);

        // Same fields as the map, in a different order, with sign added.
        HttpParams params = new HttpParams();
        params.put("action", action);
        params.put("app_extra1", extra1);
        params.put("app_extra2", extra2);
        params.put("resource_id", resourceId);
        params.put("app_callback_url", appCallbackUrl);
        params.put("app_order_id", appOrderId);
        params.put("package_name", packageName);
        params.put("pkg_name", packageName);
        params.put("device_type", deviceType);
        params.put("product_id", productId);
        params.put("openuid", openuid);
        params.put("pay_rmb", payRmb);
        params.put("imei", imei);
        params.put("app_key", appKey);
        params.put("callback_url", callbackUrl);
        params.put("wp_pid", wpPid);
        params.put("product_name", productName);
        params.put("game_type", gameType);
        params.put("uid", uid);
        params.put("sid", sid);
        params.put("channel_uid", app_uid);
        params.put("role_level", role_level);
        params.put("server_name", server_name);
        params.put("sign", sign);
        // Same branches as those above the sign, so the channel fields sent are the ones that were
        // signed.
        if (from != null && (from.equals("360") || from.equals("meizu") || from.equals("nubia"))) {
            params.put("app_uname", app_uname);
        } else if (from != null && from.equals("xiaoqi")) {
            params.put("subject", this.productName);
            params.put("game_guid", game_guid);
        } else if (from != null && (from.equals("jinli") || from.equals("lenovo"))) {
            params.put("channel_uname", channel_uname);
            params.put("channel_uphone", channel_uphone);
        }
        // url is the payurl from the order reply, and the reply is parsed as OrderInfo.
        Soul.loopGet(url).params(params).execute(new JsonCallback<OrderInfo>(new TypeToken<OrderInfo>() {
        }) {
            @Override
            public void onSuccess(Response<OrderInfo> response) {
                OrderInfo orderInfo = response.body();
                // Success needs both the reply's success flag and a non-null data object;
                // otherwise the result is -101.
                if (orderInfo.isSuccess() && orderInfo.data != null) {
                    // Values are copied from data one key at a time. product_name goes under both
                    // productName and product_name, and callBackUrl goes under notify_url while
                    // notifyUrl keeps its own key.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.data.orderId);
                    bundle.putString("amount", orderInfo.data.amount);
                    bundle.putString("signature", orderInfo.data.signature);
                    bundle.putString("notifyUrl", orderInfo.data.notifyUrl);

                    bundle.putString("order_amount", orderInfo.data.order_amount);
                    bundle.putString("productDesc", orderInfo.data.productDesc);
                    bundle.putString("productName", orderInfo.data.product_name);
                    bundle.putString("openid", orderInfo.data.openid);

                    // price is the only int. Every other key is a string, and a missing string
                    // field is stored as null.
                    bundle.putInt("price", orderInfo.data.price);
                    bundle.putString("notify_url", orderInfo.data.callBackUrl);
                    bundle.putString("order_token", orderInfo.data.order_token);
                    bundle.putString("token_id", orderInfo.data.tokenId);

                    bundle.putString("sign", orderInfo.data.sign);
                    bundle.putString("product_name", orderInfo.data.product_name);
                    bundle.putString("product_id", orderInfo.data.product_id);
                    bundle.putString("create_time", orderInfo.data.create_time);
                    bundle.putString("cp_order_id", orderInfo.data.cp_order_id);

                    bundle.putString("product_per_price", orderInfo.data.product_per_price);
                    bundle.putString("product_subject", orderInfo.data.product_subject);
                    bundle.putString("total_price", orderInfo.data.total_price);
                    bundle.putString("app_id", orderInfo.data.app_id);
                    bundle.putString("buy_amount", orderInfo.data.buy_amount);
                    bundle.putString("pay_type", orderInfo.data.payType);
                    bundle.putString("product_body", orderInfo.data.product_body);
                    bundle.putString("product_unit", orderInfo.data.product_unit);
                    bundle.putString("sign_type", orderInfo.data.sign_type);

                    bundle.putString("user_info", orderInfo.data.user_info);
                    bundle.putString("uid", orderInfo.data.uid);

                    // Adding "" turns the value into text, so a null becomes the string null.
                    bundle.putString("channel_order_info", orderInfo.data.channel_order_info + "");

                    bundle.putString("cp_order_sign", orderInfo.data.cp_order_sign);
                    bundle.putString("data_timestamp", orderInfo.data.data_timestamp);
                    bundle.putString("product_des", orderInfo.data.product_des);
                    bundle.putString("number", orderInfo.data.number);

                    bundle.putString("nonce_str", orderInfo.data.nonce_str);

                    bundle.putString("game_orderid", orderInfo.data.game_orderid);
                    bundle.putString("game_price", orderInfo.data.game_price);
                    bundle.putString("game_sign", orderInfo.data.game_sign);
                    bundle.putString("subject", orderInfo.data.subject);
                    bundle.putString("game_guid", orderInfo.data.game_guid);
                    bundle.putString("game_area", orderInfo.data.game_area);
                    callback.onSuccess(bundle);
                } else {
                    // Also sent when the reply succeeded but carried no data.
                    callback.onFail(-101, "获取支付参数失败");
                }
            }

            @Override
            public void onError(Response<OrderInfo> response) {
                super.onError(response);
                // Transport errors give the same -101 as a failed reply.
                callback.onFail(-101, "获取支付参数失败");
            }
        });
    }
}
