/*
 * Holds the SDK's shared runtime state in static fields and ties device, channel and server setup
 * to it. xyInit or channelInit reads a Bundle, build properties and package metadata into
 * XYConfig, keeps a device id in preferences, and fires the two publish init requests that fill
 * controlSettings. xyInit also starts an SDKTaskHandler that re-checks with the server every five
 * minutes. Most reporting methods build ampersand-prefixed query strings, pass them with an
 * endpoint and a key to StringUtils.AESencryption, and send the result through Soul.loopGet,
 * ignoring replies. getConfig and the sendDana methods use an XYService from NetworkCenter with
 * RxLoader subscriptions instead, and every request reads XYConfig values that the init methods
 * set.
 */
package com.xy.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.xy.common.XYSdk;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.EData;
import com.xy.common.data.XY2ControlSettings;
import com.xy.common.data.XY2NewConfig;
import com.xy.common.data.XY2NewSettings;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYConfigJson;
import com.xy.common.data.XYUserInfo;
import com.xy.common.network.NetworkCenter;
import com.xy.common.network.RxLoader;
import com.xy.common.network.StringUtils;
import com.xy.common.network.XYService;
import com.xy.common.ui.AntiAddictionNightActivity;
import com.xy.common.ui.AntiAddictionWhiteActivity;
import com.xy.common.ui.XYRaiders2Activity;
import com.xy.common.ui.XYUserNewAgreementActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

import rx.Subscriber;

public class XYUtils {

    /**
     * Assigned only by xyInit in this class; channelInit does not create one, so no periodic
     * server check runs on that path.
     */
    public static SDKTaskHandler sSDKTask;
    public static XY2NewConfig config;
    /**
     * Filled by SdkUserAgreement from a reply flagged as success; null until then, or when that
     * reply carries no result.
     */
    public static XY2NewSettings settings;
    /**
     * Both publish init replies store into this one field, so it holds whichever successful reply
     * arrived last.
     */
    public static XY2ControlSettings controlSettings;
    /**
     * gameonlineout sends nothing while this is null or empty.
     */
    public static String channelUid = "";
    public static String sid = "";
    public static String gid = "";
    public static String roleId = "";
    public static String roleName = "";
    /**
     * gameonlineout needs both this and its id to be non-null before it reports anything.
     */
    public static XYUserInfo xyUserInfo;
    public static String SDKToken = "";
    public static String SDKUid = "";
    public static String market_app ="1";
    /**
     * Set together with privacyUrl by SdkUserAgreement, and only when the server reply has
     * agreementSet "2" and both URLs; otherwise both stay empty.
     */
    public static String agreementUrl = "";
    public static String privacyUrl = "";

    /**
     * Returns the decor view's own drawing cache bitmap, not a copy, and leaves the cache enabled
     * afterwards. Returns null when the cache cannot be built, for example while the view has zero
     * size.
     */
    public static Bitmap captureScreen(Activity mContext) {
        View cv = mContext.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bitmap = cv.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        // setHasAlpha needs API level 12, so on older devices the bitmap keeps the alpha flag the
        // cache gave it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            bitmap.setHasAlpha(false);
        }
        bitmap.prepareToDraw();
        return bitmap;
    }

    /**
     * Copies channel settings from the Bundle into ChannelConfig's static fields; a null Bundle
     * leaves them all untouched. Missing string keys come back as null, and missing int and
     * boolean keys as 0 and false, so a missing exchange_rate makes createXyOrder compute zero
     * coins for every order.
     */
    public static void initChannelConfig(Application app, Bundle bundle) {
        if (bundle != null) {
            ChannelConfig.channelId = bundle.getString("channel_id");
            ChannelConfig.gamePid = bundle.getString("game_pid");
            ChannelConfig.channelFlag = bundle.getString("channel_flag");
            ChannelConfig.exchangeRate = bundle.getInt("exchange_rate");
            ChannelConfig.platformFlag = bundle.getString("platform_flag");
            ChannelConfig.resourceId = bundle.getString("resource_id");
            ChannelConfig.bKEY = bundle.getString("b_key");
            ChannelConfig.isXYPlat = bundle.getBoolean("is_xy_plat");

            ChannelConfig.gameFlag = bundle.getString("game_flag");
            ChannelConfig.uidFlag = bundle.getString("uid_flag");
            ChannelConfig.merchantName = bundle.getString("merchant_name");
            ChannelConfig.cAppId = bundle.getString("channel_app_id");
            ChannelConfig.cAppKey = bundle.getString("channel_app_key");
            ChannelConfig.cAppSecret = bundle.getString("channel_app_secret");
            ChannelConfig.cCpId = bundle.getString("channel_cp_id");
            ChannelConfig.cPublicKey = bundle.getString("public_key");
            ChannelConfig.cPayPublicKey = bundle.getString("pay_public_key");
            ChannelConfig.cpCallbackUrl = bundle.getString("cpCallback_url");
            ChannelConfig.product_unit = bundle.getString("product_unit");
            ChannelConfig.gdtId  = bundle.getString("gdt_id");
            ChannelConfig.gdtSec = bundle.getString("gdt_sec");
            ChannelConfig.pushId= bundle.getString("push_id");
        }
    }

    /**
     * Fills XYConfig from the Bundle, build properties, package metadata and the default display,
     * then settles on a device id. An exception anywhere in the try stops the remaining fields
     * from being set and is only printed. Unlike channelInit it also reads ginger and starts the
     * SDKTaskHandler.
     */
    @SuppressLint("MissingPermission")
    public static void xyInit(final Context app, final boolean logDebug, final Bundle bundle) {
        try {
            LogUtil.isLogDebug = logDebug;
            // A null bundle throws here and skips every assignment below, so isInit and isFaInit
            // keep their earlier values when the publish calls read them.
            XYConfig.gameId = bundle.getString("gameId");
            XYConfig.ginger = bundle.getString("ginger");
            XYConfig.release = Build.VERSION.RELEASE;
            XYConfig.appVersion = AppUtil.getAppVersionCode(app);
            XYConfig.appVersionName = AppUtil.getVersionName(app);
            // This value is sent with each config request and is also part of the encrypted tag.
            XYConfig.sdkVersion = 3;
            XYConfig.sdkVersionName = "1.2";
            XYConfig.appId = MetaUtils.getAPPKEY(app);
            XYConfig.aid = MetaUtils.getAID(app);
            XYConfig.packageName = app.getPackageName();
            XYConfig.model = Build.MODEL;
            XYConfig.mfr = Build.MANUFACTURER;
            final DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // Stored as width*height in pixels, for example 1080*2340.
            XYConfig.res = dm.widthPixels + "*" + dm.heightPixels;
            XYConfig.netType = MetaUtils.GetNetworkType(app);
            XYConfig.carrier = MetaUtils.getOperatorType(app);
            XYConfig.mac = MacUtil.getMac(app);
            MetaUtils.getBDVID(app);
            // A device id saved on an earlier launch wins, so the id stays the same across
            // launches once it has been stored.
            XYConfig.imei = PreferenceUtils.getIMEI(app);
            XYConfig.isInit = bundle.getBoolean("is_init");
            XYConfig.isFaInit = bundle.getBoolean("is_fainit");
            if (TextUtils.isEmpty(XYConfig.imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // getDeviceId can throw a SecurityException without the phone-state
                    // permission, which is why it has its own try that leaves imei unchanged.
                    XYConfig.imei = telephonyManager != null ? telephonyManager.getDeviceId() : "";
                } catch (Exception e) {
                    // device id not available; a pseudo id is used below
                }
                // The literal text "null" is treated as missing too, so such a value never gets
                // persisted as the device id.
                if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
                    XYConfig.imei = AppUtil.getUniquePsuedoID();
                }
                // Persisting the id means later launches skip the telephony lookup and keep the
                // same pseudo id.
                PreferenceUtils.setIMEI(app, XYConfig.imei);
            }
            LogUtil.d("初始化完成");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This sits outside the try so the handler is created and both publish calls run even if
        // reading the bundle failed part-way. Each call replaces the earlier handler, and its
        // first message starts the periodic config check.
        sSDKTask = new SDKTaskHandler(app);
        sSDKTask.sendEmptyMessage(0);
        // Each publish call returns at once when its flag is false, so the bundle's is_init and
        // is_fainit flags decide which init endpoints are contacted.
        publishsdkInit(app, XYConfig.isInit);
        publishsdkfaInit(app, XYConfig.isFaInit);
    }

    public static void getConfig(final Context app, final int type, String uid) {
        getConfig(app, type, uid, "android");
    }

    /**
     * Same as getConfig except that etype is android_ysdk. That value goes into the encrypted tag
     * and is also sent as a plain parameter.
     */
    public static void getYsdkConfig(final Context app, final int type, String uid) {
        getConfig(app, type, uid, "android_ysdk");
    }

    /**
     * Builds an encrypted tag from the uid and XYConfig fields, then sends one request chosen by
     * type: 0 fetches and applies config, 1 fetches and discards it, 2 calls reissueLogin, and any
     * other value sends nothing. The last-fetch time is saved in every case, so SDKTaskHandler
     * waits a full five minutes even after a failed or skipped request.
     */
    public static void getConfig(final Context app, final int type, String uid, String etype) {
        XYService xyService = NetworkCenter.instance().createService(XYService.class);
        // Whole seconds. The same string is the third Encrypt argument and is also sent as a
        // request parameter.
        final String timestamp = System.currentTimeMillis() / 1000 + "";
        String uid1 = "";
        // A null or empty uid falls back to the uid stored in preferences; SDKTaskHandler relies
        // on this because it always passes "".
        if (TextUtils.isEmpty(uid)) {
            uid1 = PreferenceUtils.getUid(app);
        } else {
            uid1 = uid;
        }
        String tag = "";
        try {
            String encryptString = "uid=" + uid1 + "&bd_vid=" + XYConfig.bdVid + "&design_id=" + XYConfig.desginId +
                    "&aid=" + XYConfig.aid + "&appid=" + XYConfig.appId + "&equip=" + XYConfig.imei +
                    "&version=" + XYConfig.sdkVersion + "&package=" + XYConfig.packageName +
                    "&packageVersion=" + XYConfig.appVersionName + "&gameid=" + XYConfig.gameId +
                    "&etype=" + etype;
            // If encryption or encoding throws, tag stays empty and the request below is still
            // sent with it.
            tag = URLEncoder.encode(AESUtil.Encrypt(encryptString, XYConfig.A_KEY, timestamp), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == 0) {
            // onError is empty, so network or parse failures leave the current config and show
            // nothing.
            RxLoader.asyncNetworkSubscribe(xyService.getConfig(
                    timestamp, tag, XYConfig.sdkVersion + "", etype), new Subscriber<XYCommonResp<EData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(XYCommonResp<EData> eDataXYCommonResp) {
                    String s = null;
                    try {
                        // result.t is passed where the timestamp went when encrypting. A missing
                        // result or a decrypt failure is caught and leaves s null.
                        s = AESUtil.Decrypt(eDataXYCommonResp.result.o, XYConfig.A_KEY, eDataXYCommonResp.result.t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Gson returns null for a null string, and the check below relies on that when
                    // decryption has failed.
                    final XYConfigJson xyConfigJson = new Gson().fromJson(s, XYConfigJson.class);
                    // A reply that does not decrypt to a config leaves the shared one as it was.
                    if (xyConfigJson == null) {
                        return;
                    }
                    // The parsed config is stored on the XYSdk singleton, not in this class's
                    // config field.
                    XYSdk.getInstance().config = xyConfigJson;
                    if (!TextUtils.isEmpty(XYSdk.getInstance().config.notice)) {
                        // Showing this dialog needs app to be an Activity context. Because it is
                        // not cancelable, back presses and outside taps do not close it; only the
                        // positive button does.
                        AlertDialog mAlertDialog = new AlertDialog.Builder(app).setInverseBackgroundForced(true).setCancelable(false)
                                .setTitle(XYSdk.getInstance().config.noticeTitle).setMessage(XYSdk.getInstance().config.notice)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).create();
                        mAlertDialog.show();
                    }
                }
            });
        } else if (type == 1) {
            // Sends the same request as type 0, but the reply is dropped and the shared config is
            // not touched.
            RxLoader.asyncNetworkSubscribe(xyService.getConfig(
                    timestamp, tag, XYConfig.sdkVersion + "", etype), new Subscriber<XYCommonResp<EData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(XYCommonResp<EData> eDataXYCommonResp) {
                }
            });
        } else if (type == 2) {
            // reissueLogin takes the same timestamp, tag, version and etype as the config request;
            // its reply is ignored.
            RxLoader.asyncNetworkSubscribe(xyService.reissueLogin(
                    timestamp, tag, XYConfig.sdkVersion + "", etype), new Subscriber<XYCommonResp<EData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(XYCommonResp<EData> eDataXYCommonResp) {
                }
            });
        }
        PreferenceUtils.setLastTimeOfSDKConfig(app, System.currentTimeMillis());
    }

    public static void XYCreateRole(Activity activity, String uid, String sid, String roleId, String roleName) {
        XYCreateRole(activity, uid, sid, roleId, roleName, "android");
    }

    public static void YsdkCreateRole(Activity activity, String uid, String sid, String roleId, String roleName) {
        XYCreateRole(activity, uid, sid, roleId, roleName, "android_ysdk");
    }

    /**
     * Reports role creation. The params, the endpoint and A_KEY go to StringUtils.AESencryption,
     * and its result is passed to Soul.loopGet. Nothing is done with the reply.
     */
    public static void XYCreateRole(Activity activity, String uid, String sid, String roleId, String roleName, String etype) {
        String address = "https://www.gameplatform.example/mgsdk/account/createRole";
        StringBuilder params = new StringBuilder();
        // version is the fixed text 1.2, the same as sdkVersionName, not the app's version name.
        params.append("&uid=" + uid)
                .append("&gid=" + XYConfig.gameId)
                .append("&sid=" + sid)
                .append("&role_id=" + roleId)
                .append("&role_name=" + roleName)
                .append("&appid=" + XYConfig.appId)
                .append("&gameid=" + XYConfig.gameId)
                .append("&version=" + "1.2")
                .append("&equip=" + XYConfig.imei)
                .append("&etype=" + etype);
        String paramAes = StringUtils.AESencryption(activity, params, address, XYConfig.A_KEY);
        // Appended after encryption, so etype also reaches the server outside the encrypted part
        // in addition to the copy inside it.
        paramAes += "&etype=" + etype;
        Soul.loopGet(paramAes).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
            }
        });
    }

    public static void XYPlayLog(Activity activity, String uid, String sid, String roleId, String roleName, String level) {
        XYPlayLog(activity, uid, sid, roleId, roleName, level, "android");
    }

    public static void YsdkPlayLog(Activity activity, String uid, String sid, String roleId, String roleName, String level) {
        XYPlayLog(activity, uid, sid, roleId, roleName, level, "android_ysdk");
    }

    /**
     * Same flow as XYCreateRole, with level and aid added to the parameters.
     */
    public static void XYPlayLog(Activity activity, String uid, String sid, String roleId, String roleName, String level, String etype) {
        String address = "https://www.gameplatform.example/mgsdk/account/playlog";
        StringBuilder params = new StringBuilder();
        params.append("&uid=" + uid)
                .append("&gid=" + XYConfig.gameId)
                .append("&sid=" + sid)
                .append("&role_id=" + roleId)
                .append("&role_name=" + roleName)
                .append("&level=" + level)
                .append("&appid=" + XYConfig.appId)
                .append("&aid=" + XYConfig.aid)
                .append("&gameid=" + XYConfig.gameId)
                .append("&version=" + "1.2")
                .append("&equip=" + XYConfig.imei)
                .append("&etype=" + etype);
        String paramAes = StringUtils.AESencryption(activity, params, address, XYConfig.A_KEY);
        paramAes += "&etype=" + etype;
        Soul.loopGet(paramAes).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
            }
        });
    }

    public static void XYLoginGame(String gid, String sid) {
    }

    public static void XYPushInit(Activity mContext, int type, Boolean isAlias){

    }

    /**
     * Does the same device and app setup as xyInit, minus ginger, the try/catch and the
     * SDKTaskHandler. A null bundle therefore throws straight to the caller, and no periodic
     * server check is started.
     */
    @SuppressLint("MissingPermission")
    public static void channelInit(final Context app, final Boolean logDebug, final Bundle bundle) {
        LogUtil.isLogDebug = logDebug;

        XYConfig.gameId = bundle.getString("gameId");
        XYConfig.release = Build.VERSION.RELEASE;
        XYConfig.appVersion = AppUtil.getAppVersionCode(app);
        XYConfig.appVersionName = AppUtil.getVersionName(app);
        XYConfig.sdkVersion = 3;
        XYConfig.sdkVersionName = "1.2";
        XYConfig.appId = MetaUtils.getAPPKEY(app);
        XYConfig.aid = MetaUtils.getAID(app);
        XYConfig.packageName = app.getPackageName();
        XYConfig.model = Build.MODEL;
        XYConfig.mfr = Build.MANUFACTURER;
        final DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        XYConfig.res = dm.widthPixels + "*" + dm.heightPixels;
        XYConfig.netType = MetaUtils.GetNetworkType(app);
        XYConfig.carrier = MetaUtils.getOperatorType(app);
        XYConfig.mac = MacUtil.getMac(app);
        MetaUtils.getBDVID(app);
        XYConfig.imei = PreferenceUtils.getIMEI(app);
        XYConfig.isInit = bundle.getBoolean("is_init");
        XYConfig.isFaInit = bundle.getBoolean("is_fainit");

        if (TextUtils.isEmpty(XYConfig.imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                XYConfig.imei = telephonyManager != null ? telephonyManager.getDeviceId() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
                XYConfig.imei = AppUtil.getUniquePsuedoID();
            }
            PreferenceUtils.setIMEI(app, XYConfig.imei);
        }

        // Runs only after every assignment above has succeeded, because nothing here catches an
        // earlier exception.
        publishsdkInit(app, XYConfig.isInit);
        publishsdkfaInit(app, XYConfig.isFaInit);
    }

    /**
     * Signs with the MD5 of uid, then timestamp, then DANA_KEY; for example, uid 42 at timestamp
     * 1000 hashes 421000 followed by the key. The same timestamp is sent with the request. The
     * reply and any error are ignored.
     */
    public static void sendDanaRegister(String uid, String userName, String virtual_currency_name) {
        XYService xyService = NetworkCenter.instance().createService(XYService.class);
        final String timestamp = System.currentTimeMillis() / 1000 + "";
        String danaSign = uid + timestamp + XYConfig.DANA_KEY;
        danaSign = MD5Utils.MD5(danaSign);
        RxLoader.asyncNetworkSubscribe(
                xyService.sendRegister(timestamp, uid, userName, XYConfig.gameId, virtual_currency_name, danaSign, "",
                        XYConfig.imei, "", XYConfig.gameId, XYConfig.appVersionName, "android"), new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(XYCommonResp<EData> eDataXYCommonResp) {
                    }
                });
    }

    /**
     * Signed the same way as sendDanaRegister, from uid and timestamp only; the reply is ignored.
     */
    public static void sendDanaCreateRole(String uid, String user_name, String virtual_currency_name, String virtual_currency_id, String sid, String platform_id) {
        XYService xyService = NetworkCenter.instance().createService(XYService.class);
        final String timestamp = System.currentTimeMillis() / 1000 + "";
        String danaSign = uid + timestamp + XYConfig.DANA_KEY;
        danaSign = MD5Utils.MD5(danaSign);
        RxLoader.asyncNetworkSubscribe(
                xyService.sendCreatRole(timestamp, uid, user_name, sid, platform_id,
                        virtual_currency_name, XYConfig.gameId, virtual_currency_id,
                        danaSign, "", XYConfig.imei, "", XYConfig.gameId, XYConfig.appVersionName, "android"), new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(XYCommonResp<EData> eDataXYCommonResp) {
                    }
                });
    }

    /**
     * Signed the same way as sendDanaRegister; join_group is passed through as given, and the
     * reply is ignored.
     */
    public static void sendDanaGameLogin(String uid, String user_name, String virtual_currency_name, String virtual_currency_id, String join_group) {
        XYService xyService = NetworkCenter.instance().createService(XYService.class);
        final String timestamp = System.currentTimeMillis() / 1000 + "";
        String danaSign = uid + timestamp + XYConfig.DANA_KEY;
        danaSign = MD5Utils.MD5(danaSign);
        RxLoader.asyncNetworkSubscribe(
                xyService.sendGameLogin(timestamp, uid, user_name, virtual_currency_name, virtual_currency_id, XYConfig.gameId,
                        join_group, danaSign, "", XYConfig.imei, "", XYConfig.gameId, XYConfig.appVersionName, "android"), new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(XYCommonResp<EData> eDataXYCommonResp) {
                    }
                });
    }

    /**
     * Builds the order JSON and encrypts it with cpKey, using timestamp as the third Encrypt
     * argument. Any exception, such as a non-integer price, returns an empty string instead of
     * throwing.
     */
    public static String createXyOrder(String uid, String sid, String cporderid, String productPrice, String productName, String timestamp, String cpKey) {
        String cporder = "";
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("pid", ChannelConfig.channelId);
            dataObject.put("gid", XYConfig.gameId);
            dataObject.put("uid", uid);
            dataObject.put("sid", sid);
            dataObject.put("oid", cporderid);
            // Price "6" with an exchangeRate of 10 gives 60 coins. A price such as "6.5" makes
            // Integer.valueOf throw. The product is plain int arithmetic, so results above
            // Integer.MAX_VALUE wrap around.
            dataObject.put("coins", Integer.valueOf(productPrice) * ChannelConfig.exchangeRate);
            dataObject.put("product_name", productName);
            // money keeps the original price string, while coins holds the converted integer.
            dataObject.put("money", productPrice);
            dataObject.put("app_order_id", cporderid);
            cporder = AESUtil.Encrypt(dataObject.toString(), cpKey, timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            cporder = "";
        }

        return cporder;
    }

    /**
     * Adds no parameters of its own; the request is whatever AESencryption builds from an empty
     * builder, the endpoint and verify_KEY.
     */
    public static void publishsdkInit(Context context, boolean isInit) {
        LogUtil.d("info: publishsdkInit 00:" + isInit);
        if (!isInit) {
            return;
        }
        LogUtil.d("info: publishsdkInit");
        StringBuilder params = new StringBuilder();
        String address = "https://www.gameplatform.example/xyapi/publishsdk/init";
        String paramAes = StringUtils.AESencryption(context, params, address, XYConfig.verify_KEY);
        Soul.loopGet(paramAes).execute(new JsonCallback<XYCommonResp<XY2ControlSettings>>(new TypeToken<XYCommonResp<XY2ControlSettings>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2ControlSettings>> response) {
                XYCommonResp<XY2ControlSettings> config = response.body();
                // controlSettings changes only when the reply is flagged as success; other replies
                // and errors leave the old value in place.
                if (response.body().isSuccessNew()) {
                    controlSettings = config.result;
                }
            }

            @Override
            public void onError(Response<XYCommonResp<XY2ControlSettings>> response) {

            }
        });
    }

    /**
     * Same as publishsdkInit but against the fa endpoint. It writes the same controlSettings
     * field, so when both flags are set, the reply that arrives last decides the value.
     */
    public static void publishsdkfaInit(Context context, boolean isFaInit) {
        LogUtil.d("info: publishfasdkInit 00:" + isFaInit);
        if (!isFaInit) {
            return;
        }
        LogUtil.d("info: publishsdkInit");
        StringBuilder params = new StringBuilder();
        String address = "https://fa.gameplatform.example/fasdk/init";
        String paramAes = StringUtils.AESencryption(context, params, address, XYConfig.verify_KEY);
        Soul.loopGet(paramAes).execute(new JsonCallback<XYCommonResp<XY2ControlSettings>>(new TypeToken<XYCommonResp<XY2ControlSettings>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2ControlSettings>> response) {
                XYCommonResp<XY2ControlSettings> config = response.body();
                if (response.body().isSuccessNew()) {
                    controlSettings = config.result;
                }
            }

            @Override
            public void onError(Response<XYCommonResp<XY2ControlSettings>> response) {

            }
        });
    }

    /**
     * Fetches SDK settings and decides whether the agreement screen is needed. If the result or
     * any of agreementSet, agreementUrl and privacyUrl is missing, or agreementSet is not "2", the
     * callback fires straight away. Otherwise the URLs are stored, and the agreement activity
     * starts when the saved agreement state is 0; any other saved value counts as accepted and
     * fires the callback.
     */
    public static void SdkUserAgreement(final Context context) {
        StringBuilder params = new StringBuilder();
        // Sets sdkVersion and aid here as well, so they hold values even if no init method has run
        // yet.
        XYConfig.sdkVersion = 3;
        XYConfig.aid = MetaUtils.getAID(context);
        String address = "https://www.gameplatform.example/xyapi/publishsdk/getSdkConfig";
        String paramAes = StringUtils.AESencryption(context, params, address, XYConfig.verify_KEY);
        Soul.loopGet(paramAes).execute(new JsonCallback<XYCommonResp<XY2NewSettings>>(new TypeToken<XYCommonResp<XY2NewSettings>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<XY2NewSettings>> response) {
                XYCommonResp<XY2NewSettings> config = response.body();
                // A reply not flagged as success does nothing: neither the activity nor the
                // callback runs.
                if (response.body().isSuccessNew()) {
                    settings = config.result;
                    if (settings == null || settings.agreementSet == null || settings.agreementUrl == null || settings.privacyUrl == null ||
                            !settings.agreementSet.equals("2")) {
                        if (XYConfig.xy2UserAgreementCallback != null) {
                            XYConfig.xy2UserAgreementCallback.success();
                        }
                        return;
                    }
                    agreementUrl = settings.agreementUrl;
                    privacyUrl = settings.privacyUrl;
                    if (PreferenceUtils.getUserAgreem(context) == 0) {
                        Intent mIntent = new Intent(context, XYUserNewAgreementActivity.class);//创建Intent对象
                        // No new-task flag is added, so context must be an Activity for this
                        // launch to succeed.
                        context.startActivity(mIntent);
                    } else {
                        if (XYConfig.xy2UserAgreementCallback != null) {
                            XYConfig.xy2UserAgreementCallback.success();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<XYCommonResp<XY2NewSettings>> response) {
                // A network failure only shows a toast; the agreement callback is not called, so
                // the flow stops here.
                Toast.makeText(context, "网络异常，请检查无线网络和移动网络权限!\n" +
                        "                  然后重新打开游戏", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The level parameter carries the virtual_currency_id argument. This request is encrypted with
     * A_KEY, while the fa endpoints use verify_KEY.
     */
    public static void updateRoleGrade(Activity activity, String uid, String sid, String virtual_currency_id) {
        String address = "https://www.gameplatform.example/mgsdk/account/updateLevel";
        StringBuilder params = new StringBuilder();
        params.append("&uid=" + uid)
                .append("&sid=" + sid)
                .append("&level=" + virtual_currency_id)
                .append("&appid=" + XYConfig.appId);
        String paramAes = StringUtils.AESencryption(activity, params, address, XYConfig.A_KEY);
        Soul.loopGet(paramAes).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
            }
        });
    }

    public static void showAntiAddiction(Activity activity) {
        Intent intent = new Intent(activity, AntiAddictionWhiteActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The message reaches XYRaiders2Activity as the MESSAGE extra.
     */
    public static void showRaiders2(Activity activity,String message) {
        Intent intent = new Intent(activity, XYRaiders2Activity.class);
        intent.putExtra("MESSAGE",message);
        activity.startActivity(intent);
    }

    public static void showAntiAddictionNight(Activity activity) {
        Intent intent = new Intent(activity, AntiAddictionNightActivity.class);
        activity.startActivity(intent);
    }

    /**
     * If no user, user id or channel uid is known, nothing is sent; when isexit is true, the
     * activity finishes and the process exits at once. Otherwise any exit waits for the request's
     * success or error callback.
     */
    public static void gameonlineout(final Activity mContext,String behavior_type,final Boolean isexit){
        try {
            if (xyUserInfo == null) {
                if (isexit) {
                    mContext.finish();
                    System.exit(0);
                }
                return;
            }
            if (xyUserInfo.id == null) {
                if (isexit) {
                    mContext.finish();
                    System.exit(0);
                }
                return;
            }

            if (channelUid == null||channelUid.equals("")) {
                if (isexit) {
                    mContext.finish();
                    System.exit(0);
                }
                return;
            }


            String timestamp = System.currentTimeMillis() / 1000 + "";
            // For behavior_type 1, a session id is created only when none is stored. It is the
            // device id followed by the seconds, so device abc at second 1000 gives abc1000; an
            // existing id is kept.
            if(behavior_type.equals("1")&&(PreferenceUtils.getSessionId(mContext).equals("")
                    ||PreferenceUtils.getSessionId(mContext) == null)){
                PreferenceUtils.setSessionId(mContext,XYConfig.imei + timestamp);
            }
            String address = "https://www.gameplatform.example/xyapi/publishsdk/gameOnlineOut";
            StringBuilder params = new StringBuilder();
            params.append("&behavior_type=" + behavior_type)
                    .append("&user_id=" + xyUserInfo.id)
                    .append("&session_id=" + PreferenceUtils.getSessionId(mContext))
                    .append("&device_id=" + XYConfig.imei)
                    .append("&game=" +"196")
                    .append("&plat_id=" + ChannelConfig.channelId)
                    .append("&channel_uid=" + channelUid);
            String paramAes = StringUtils.AESencryption(mContext, params, address, XYConfig.verify_KEY);
            Soul.loopGet(paramAes).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> stringResponse) {
                    if (isexit) {
                        mContext.finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onError(Response<String> stringResponse) {
                    if (isexit) {
                        mContext.finish();
                        System.exit(0);
                    }
                }
            });
            // Cleared right after the request is queued. The params above already captured the old
            // id, so this report still carries it.
            if(behavior_type.equals("0")){
                PreferenceUtils.setSessionId(mContext,"");
                LogUtil.e( "====getSessionId "  + PreferenceUtils.getSessionId(mContext));
            }
        }catch (Exception e){
            // An exception before the request is queued, such as a null behavior_type, is only
            // printed, so the process does not exit even when isexit is true.
            e.printStackTrace();
        }

    }

    /**
     * Sends appVersionName as version, whereas the playlog calls send the fixed 1.2. oaid is sent
     * as XYConfig currently holds it.
     */
    public static void fasdkUpdateLevel(Activity activity, String uid, String sid, String level, String roleId, String roleName) {
        String address = "https://fa.gameplatform.example/fasdk/updateLevel";
        StringBuilder params = new StringBuilder();
        params.append("&gameid=" + XYConfig.gameId)
                .append("&appid=" + XYConfig.appId)
                .append("&aid=" + XYConfig.aid)
                .append("&sid=" + sid)
                .append("&uid=" + uid)
                .append("&level=" + level)
                .append("&oaid=" + XYConfig.oaid)
                .append("&role_id=" + roleId)
                .append("&role_name=" + roleName)
                .append("&version=" + XYConfig.appVersionName)
                .append("&equip=" + XYConfig.imei)
                .append("&etype=" + "android");
        String paramAes = StringUtils.AESencryption(activity, params, address, XYConfig.verify_KEY);
        Soul.loopGet(paramAes).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
            }
        });
    }

    /**
     * This entry point always passes etype android to XYCreateRoleandPlayLog.
     */
    public static void fasdKCreateRoleandPlayLog(Activity activity, String uid, String sid, String roleId, String roleName, String level,String isCreate){
        XYCreateRoleandPlayLog(activity,uid,sid,roleId,roleName,level,isCreate,"android");
    }

    /**
     * isCreate is sent unchanged as Is_create; no value is checked here. The request goes to the
     * fa playlog endpoint with verify_KEY, and the reply is ignored.
     */
    public static void XYCreateRoleandPlayLog(Activity activity, String uid, String sid, String roleId, String roleName, String level,String isCreate,String etype) {
        String address = "https://fa.gameplatform.example/fasdk/playlog";
        StringBuilder params = new StringBuilder();
        params.append("&gameid=" + XYConfig.gameId)
                .append("&appid=" + XYConfig.appId)
                .append("&aid=" + XYConfig.aid)
                .append("&sid=" + sid)
                .append("&uid=" + uid)
                .append("&level=" + level)
                .append("&oaid=" + XYConfig.oaid)
                .append("&role_id=" + roleId)
                .append("&role_name=" + roleName)
                .append("&version=" + "1.2")
                .append("&equip=" + XYConfig.imei)
                .append("&Is_create=" + isCreate)
                .append("&etype=" + etype);
        String paramAes = StringUtils.AESencryption(activity, params, address, XYConfig.verify_KEY);
        Soul.loopGet(paramAes).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
            }
        });
    }


    /**
     * Uses Handler's no-argument constructor, so it runs on the Looper of the thread that creates
     * it; xyInit must therefore be called on a thread that has a Looper. It holds the context only
     * weakly, so the loop does not keep that context alive.
     */
    public static class SDKTaskHandler extends Handler {

        private WeakReference<Context> ref;

        SDKTaskHandler(Context context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            Context context = ref.get();
            // Returning without posting another message ends the loop for good once the context
            // has been collected.
            if (context == null) {
                return;
            }

            long nowTime = System.currentTimeMillis();
            long lastTime = PreferenceUtils.getLastTimeOfSDKConfig(context);
            long intervalTime = nowTime - lastTime;

            // A request goes out when no fetch time was ever saved, the clock moved backwards, or
            // more than five minutes have passed. For example, a last fetch at 100000 and now at
            // 450000 gives 350000 ms, which is over 300000, so a request is sent.
            if (lastTime <= 0 || intervalTime < 0 || intervalTime > 5 * 60 * 1000) {
                // Type 2 sends reissueLogin rather than a config fetch, and the empty uid falls
                // back to the saved uid.
                getConfig(context, 2, "");
            }

            // Posted again whether or not a request went out, so the check repeats every five
            // minutes for as long as the context is reachable.
            sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
    }
}
