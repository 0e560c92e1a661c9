/*
 * A plain bean for one login result, handed to IUserListener. Unset fields stay null, as the
 * test's cancel case shows with null uid, sid and message.
 */
package com.velnevel.game.api.common;

public class LHUser {

    private String uid;
    private String sid;
    private String loginMsg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public void setLoginMsg(String loginMsg) {
        this.loginMsg = loginMsg;
    }
}
