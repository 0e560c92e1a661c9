/*
 * A created order: its id plus the payurl, entrance, resource, callback and product name.
 */
package com.xy.common.data;

public class XYCreateOrder {

    public String order_id;
    public String payurl;
    public String pay_entrance;
    public String resource_id;
    public String callback_url;
    public String product_name;
}
