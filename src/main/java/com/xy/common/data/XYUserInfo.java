/*
 * Serializable so that a login result can travel in a Bundle, as the login test does.
 */
package com.xy.common.data;

import java.io.Serializable;

public class XYUserInfo implements Serializable {

    public String id;
    public String token;
}
