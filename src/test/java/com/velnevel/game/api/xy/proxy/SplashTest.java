package com.velnevel.game.api.xy.proxy;

import static com.xy.common.TestHost.idleFor;
import static com.xy.common.TestHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xy.common.xysdk.ui.XYSplashActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launchShowsSplashThenOpensSplashActivity() {
        SplashActivityNew launcher = Robolectric.buildActivity(SplashActivityNew.class).setup().get();
        assertNull(nextStarted(launcher));
        idleFor(XYSplashActivty.SPLASH_TIME);
        assertEquals(SplashActivity.class.getName(), nextStarted(launcher));
        assertTrue(launcher.isFinishing());
    }
}
