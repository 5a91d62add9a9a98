/*
 * Robolectric tests of starting the app: the launcher splash leading to the main screen, the
 * bottom tabs swapping the shown fragment, and a logged-in start that sets the push alias. The
 * tests reset the static MainActivity.isRunning flag before each splash.
 */
package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.landatix.baicai.fragment.FragmentCircle;
import com.landatix.baicai.fragment.FragmentMainHome;
import com.landatix.baicai.fragment.FragmentMine;
import com.landatix.baicai.fragment.FragmentNoLogin;
import com.landatix.baicai.fragment.FragmentSuperIn;
import com.landatix.baicai.ui.MainActivity;
import com.landatix.baicai.ui.WelcomeActivity;
import com.landatix.baicai.utils.CacheData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheSplashThenTheMainScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity.isRunning = false; // a fresh process
        // More than 2000 ms passing before the main screen's start shows the splash holds it back.
        long begin = System.currentTimeMillis();
        start(WelcomeActivity.class, launch);
        Intent main = started(MainActivity.class);
        assertTrue(System.currentTimeMillis() - begin > 2000);
        start(MainActivity.class, main);
        assertTrue(FragmentMainHome.oldInstance().isVisible());
        MainActivity.isRunning = false;
        // Tapping tv_time skips the wait and starts the main screen at once; 3500 ms later no
        // further MainActivity start is queued, so the timed start was dropped.
        WelcomeActivity again = start(WelcomeActivity.class);
        again.findViewById(R.id.tv_time).performClick();
        started(MainActivity.class);
        pass(3500);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse("a skipped splash starts the main screen once", String.valueOf(next.getComponent()).contains("MainActivity"));
        }
    }

    /**
     * A tab's fragment counts as shown only when it is added and not hidden.
     */
    private static boolean shown(Fragment fragment) {
        return fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void bottomTabsShowTheirPages() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_forum).performClick();
        idle(50);
        assertTrue(shown(FragmentCircle.oldInstance()) && !shown(FragmentMainHome.oldInstance()));
        main.findViewById(R.id.btn_super).performClick();
        idle(50);
        assertTrue(shown(FragmentSuperIn.oldInstance()) && !shown(FragmentCircle.oldInstance()));
        main.findViewById(R.id.btn_mine).performClick();
        idle(50);
        // Without login the mine tab shows FragmentNoLogin, and the mine button, not the super
        // one, is selected.
        assertTrue(shown(FragmentNoLogin.Companion.oldInstance()) && main.findViewById(R.id.btn_mine).isSelected());
        assertFalse(main.findViewById(R.id.btn_super).isSelected());
        main.findViewById(R.id.btn_home).performClick();
        idle(50);
        assertTrue(shown(FragmentMainHome.oldInstance()) && !shown(FragmentNoLogin.Companion.oldInstance()));
    }

    @Test
    public void aLoggedInStartSetsThePushAliasAndShowsTheMineTab() {
        login();
        // set_tag is 0 right after login and turns 1 once the main screen has set the push alias
        // and its answer came back.
        assertEquals(0, CacheData.getLoadCache(RuntimeEnvironment.getApplication()).getInt("set_tag", -1));
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> CacheData.getLoadCache(RuntimeEnvironment.getApplication()).getInt("set_tag", 0) == 1);
        main.findViewById(R.id.btn_mine).performClick();
        idle(50);
        assertTrue(shown(FragmentMine.oldInstance()));
        // Exactly one receiver is declared for the push registration broadcast in the app's
        // category.
        Intent push = new Intent("cn.jpush.android.intent.REGISTRATION").addCategory("com.landatix.baicai");
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(push, 0).size());
    }
}
