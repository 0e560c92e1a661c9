/*
 * The reply of the order payment lookup: code and msg say whether it worked, and data holds the
 * fields each channel may need. A field the reply does not set keeps its default.
 */
package com.xy.common.data;

/**
 * The channel payment parameters fetched from an order's payurl.
 */
public class OrderInfo {

    public int code;
    public String msg;
    public Data data;

    /**
     * Success is code 0, the same rule as XYCommonResp.isSuccess and not the 200 of its
     * isSuccessNew.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public static class Data {
        public String orderId;
        public String amount;
        public String signature;
        public String notifyUrl;
        public String order_amount;
        public String productDesc;
        public String product_name;
        public String openid;
        /**
         * The only numeric amount; every other amount and price field here is a String.
         */
        public int price;
        public String callBackUrl;
        public String order_token;
        public String tokenId;
        public String sign;
        public String product_id;
        public String create_time;
        public String cp_order_id;
        public String product_per_price;
        public String product_subject;
        public String total_price;
        public String app_id;
        public String buy_amount;
        public String payType;
        public String product_body;
        public String product_unit;
        public String sign_type;
        public String user_info;
        public String uid;
        /**
         * Declared as Object, so its shape is not fixed here and a reader must check its type
         * before using it.
         */
        public Object channel_order_info;
        public String cp_order_sign;
        public String data_timestamp;
        public String product_des;
        public String number;
        public String nonce_str;
        public String game_orderid;
        public String game_price;
        public String game_sign;
        public String subject;
        public String game_guid;
        public String game_area;
    }
}
