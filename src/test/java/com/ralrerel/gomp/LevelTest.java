/*
 * Drives Level the way a user reaches it: each test opens the main screen, presses Play and builds
 * Level from the intent that press queued. Touches go through dispatchTouchEvent and are followed
 * by idling the main looper, so listeners and posted work have run before any assert. The
 * assertions read Level's fields and MainActivity's statics directly, and rewardsEnabled is set
 * back to true first because tests change that static.
 */
package com.ralrerel.gomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    private Level level;
    private List<ImageView> tiles;

    @Before
    public void openLevelFromTheMainScreen() {
        MainActivity.rewardsEnabled = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.playButton.performClick();
        level = Robolectric.buildActivity(Level.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // This order gives each tile an index from 0 to 11, which the tile-release test uses to
        // pick the next tile.
        tiles = Arrays.asList(level.tile1, level.tile2, level.tile3, level.tile4, level.tile5, level.tile6,
                level.tile7, level.tile8, level.tile9, level.tile10, level.tile11, level.tile12);
    }

    private List<ImageView> shown() {
        List<ImageView> shown = new ArrayList<>();
        for (ImageView tile : tiles) {
            if (tile.getVisibility() == View.VISIBLE) shown.add(tile);
        }
        return shown;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        // Idling after every touch lets work posted by the touch run before the caller asserts.
        idle();
    }

    private void tapFiveTimes() {
        // The list is queried again on each pass because every release hides the tapped tile and
        // shows another.
        for (int i = 0; i < 5; i++) touch(shown().get(0), MotionEvent.ACTION_UP);
    }

    private AlertDialog openAdFromScoreText() {
        level.scoreText.performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens an ad from the score text and presses one of its two buttons. */
    private void watchAd(int button) {
        // Either button ends the ad with its reward; Перейти, the positive one, also reports
        // leaving and returning to the app first.
        openAdFromScoreText().getButton(button).performClick();
        idle();
    }

    private static int saved(String key) {
        // The -1 default tells a key that was never written apart from a saved 0.
        return MainActivity.preferences.getInt(key, -1);
    }

    @Test
    public void opensWithExactlyOneTileOnTheLevelPicture() {
        assertEquals(1, shown().size());
        assertEquals(R.drawable.level, shadowOf(level.levelImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void releasingTheVisibleTileHidesItAndShowsAnother() {
        ImageView tapped = shown().get(0);
        // Wraps around so the next tile always differs from the tapped one: index 11 gives 0, and
        // index 2 gives 3.
        final int next = (tiles.indexOf(tapped) + 1) % 12;
        level.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return next;
            }
        };
        touch(tapped, MotionEvent.ACTION_DOWN);
        // A press alone leaves the same tile shown; the streak reads 1 after the press and 2 after
        // the release.
        assertEquals(Arrays.asList(tapped), shown());
        assertEquals(1, level.streak);

        touch(tapped, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList(tiles.get(next)), shown());
        assertEquals(2, level.streak);
    }

    @Test
    public void fifthTapOpensTheDialogWhoseButtonCyclesTheStage() {
        tapFiveTimes();
        // The success dialog is an appcompat AlertDialog, not the android.app kind the ad uses, so
        // it is found through ShadowDialog and its title through the appcompat alertTitle id.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Великолепно!", title.getText().toString());
        assertEquals(1, level.streak);
        assertTrue(shown().isEmpty());

        // The positive button moves the stage from 1 to 2 to 3 and back to 1; an ad dialog has
        // appeared only on the return to 1.
        for (int stage : new int[] {2, 3, 1}) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(stage, level.stage);
            assertEquals(1, shown().size());
            assertEquals(stage == 1, ShadowAlertDialog.getLatestAlertDialog() != null);
            tapFiveTimes();
            dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        }
    }

    @Test
    public void cancellingTheDialogShowsTheNextTileAndKeepsTheStage() {
        tapFiveTimes();
        // Cancelling, unlike the positive button, leaves the stage at 1 but still shows a new
        // tile.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(1, shown().size());
        assertEquals(1, level.stage);
    }

    @Test
    public void restartWithoutRewardsShowsOneNewTileAndKeepsTheStreak() {
        MainActivity.rewardsEnabled = false;
        touch(shown().get(0), MotionEvent.ACTION_UP);
        touch(level.restartButton, MotionEvent.ACTION_UP);
        assertEquals(1, shown().size());
        assertEquals(2, level.streak);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void restartWithRewardsShowsAnAdAndLeavesTheBoard() {
        List<ImageView> before = shown();
        touch(level.restartButton, MotionEvent.ACTION_UP);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(before, shown());
    }

    @Test
    public void tappingTheScoreTextShowsAnAd() {
        assertTrue(openAdFromScoreText().isShowing());
    }

    @Test
    public void rewardsCreditTenOrFortyAfterLeavingTheApp() {
        watchAd(DialogInterface.BUTTON_NEGATIVE);
        // Закрыть credits 10, so the score goes from 0 to 10; Перейти then credits 40, from 10 to
        // 50, and each reward adds one to rewardCount and to rewardTotal.
        assertEquals(10, MainActivity.score);
        assertEquals("+10 очков", ShadowToast.getTextOfLatestToast());

        watchAd(DialogInterface.BUTTON_POSITIVE);
        assertEquals(50, MainActivity.score);
        assertEquals("+40 очков", ShadowToast.getTextOfLatestToast());
        assertFalse(level.leftAppFromAd);
        assertEquals("Очки: 50", MainActivity.scoreText.getText().toString());
        assertEquals(2, MainActivity.rewardCount);
        assertEquals(2, MainActivity.rewardTotal);
        assertEquals(Arrays.asList(50, 2, 2), Arrays.asList(saved("l1"), saved("l2"), saved("l3")));
    }

    @Test
    public void withRewardsDisabledNothingIsCreditedAndTheFlagStays() {
        MainActivity.rewardsEnabled = false;
        watchAd(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, MainActivity.score);
        assertEquals(0, MainActivity.rewardCount);
        // With rewards off, the left-app flag set by Перейти is not cleared and nothing is saved,
        // so l1 still reads the -1 default.
        assertTrue(level.leftAppFromAd);
        assertEquals(-1, saved("l1"));
    }

    @Test
    public void theRewardThatArrivesAtCountFiftySavesTheAchievement() {
        MainActivity.rewardCount = 49;
        // Starting from 49, the first reward leaves l20 unset and the second writes it as true.
        watchAd(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(MainActivity.preferences.getBoolean("l20", false));
        watchAd(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(MainActivity.preferences.getBoolean("l20", false));
    }

    @Test
    public void backOpensTheMainScreenAndFinishesLevel() {
        touch(level.backButton, MotionEvent.ACTION_UP);
        // Releasing back queues an intent for MainActivity and finishes Level.
        assertEquals(MainActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
        assertTrue(level.isFinishing());
    }
}
