/*
 * A process-wide holder for the game's IUserListener. The platform layer sets it once and later
 * reads it to deliver login and logout results. getInstance creates the single instance on first
 * use.
 */
package com.velnevel.game.api.common;

import com.velnevel.game.api.connector.IUserListener;

/**
 * Holds the game's IUserListener for the platform layer to report to.
 */
public class LHCallbackListener {

    private static LHCallbackListener instance;

    private IUserListener userListener;

    public static LHCallbackListener getInstance() {
        if (instance == null)
            instance = new LHCallbackListener();
        return instance;
    }

    public void setUserListener(IUserListener listener) {
        this.userListener = listener;
    }

    public IUserListener getUserListener() {
        return this.userListener;
    }
}
