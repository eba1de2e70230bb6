/*
 * Checks MainActivity's start-up against the "gomp" preferences: values are committed before the
 * activity is built, because its onCreate reads them once into statics, and the tests then read
 * those statics and its widgets.
 */
package com.ralrerel.gomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsTheSavedScoreAndOpensLevel() {
        // commit writes synchronously, so l1 is already 25 when onCreate reads it.
        app.getSharedPreferences("gomp", Context.MODE_PRIVATE).edit().putInt("l1", 25).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // This flag is static and other tests change it, so it is set to true before the checkbox
        // takes its state from it.
        MainActivity.rewardsEnabled = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals("Очки: 25", MainActivity.scoreText.getText().toString());
        assertTrue(main.rewardsBox.isChecked());
        // The click toggles the box off, and its listener copies false into rewardsEnabled.
        main.rewardsBox.performClick();
        assertFalse(MainActivity.rewardsEnabled);

        main.playButton.performClick();
        assertEquals(Level.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedValuesAreReadBackAtStart() {
        app.getSharedPreferences("gomp", Context.MODE_PRIVATE).edit()
                .putInt("l1", 140).putInt("l2", 12).putInt("l3", 13).putBoolean("l20", true).commit();
        // No intent is needed here; the assertions read only the statics that onCreate filled from
        // the preferences.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(140, MainActivity.score);
        assertEquals(12, MainActivity.rewardCount);
        assertEquals(13, MainActivity.rewardTotal);
        assertTrue(MainActivity.achievementUnlocked);
    }
}
