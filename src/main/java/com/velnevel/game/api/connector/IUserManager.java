package com.velnevel.game.api.connector;

import android.app.Activity;

import com.velnevel.game.api.common.LHUser;

/**
 * The game's user API: each platform layer implements it and the game calls it.
 */
public interface IUserManager {

    void loginGuest(Activity context, Object params);

    void login(Activity context, Object params);

    void setUserListener(Activity context, IUserListener listener);

    void updateUserInfo(Activity context, LHUser user);

    void logout(Activity context, Object params);

    void switchAccount(Activity context, Object params);

    void guestRegist(Activity context, String params);
}
