/*
 * Holds the SDK user id in a lazily created, process-wide instance; login success writes it, and
 * Clear resets it to an empty string.
 */
package com.velnevel.game.api.xy.proxy;

public class LHUtil {

    private String sdkuid;

    private static LHUtil userInstance;

    public static LHUtil getInstances() {
        if (userInstance == null)
            userInstance = new LHUtil();
        return userInstance;
    }
    public void Clear(){
        sdkuid = "";
    }

    public void setSdkuid(String uid) {
        this.sdkuid = uid;
    }

    public String getSdkuid() {
        return this.sdkuid;
    }

}
