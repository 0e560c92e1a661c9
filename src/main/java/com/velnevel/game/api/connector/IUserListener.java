package com.velnevel.game.api.connector;

import com.velnevel.game.api.common.LHUser;

/**
 * Handed in by the game; receives the result of every login and logout.
 */
public interface IUserListener {

    void onLogin(int code, LHUser user);

    void onLogout(int code, LHUser user);
}
