package com.android.dazhihui.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.dazhihui.classic.dzh.dzh;
import com.android.dazhihui.classic.view.InitScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start job: the launcher that the manifest names opens InitScreen, which shows its layout. */
@RunWith(StandInRunner.class)
public class StartTest {
    @Test
    public void launcherOpensInitScreenWithItsLayout() {
        assertEquals(DzhApplication.class, RuntimeEnvironment.getApplication().getClass());
        dzh launcher = Robolectric.buildActivity(dzh.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(InitScreen.class.getName(), next.getComponent().getClassName());

        InitScreen init = Robolectric.buildActivity(InitScreen.class, next).setup().get();
        assertNotNull(init.findViewById(R.id.init_layout));
        assertNotNull(init.findViewById(R.id.img_ad));
    }
}
