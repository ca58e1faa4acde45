/*
 * Robolectric tests of the pattern lock setup screen. open builds the activity with an optional
 * from_id extra that picks the flow, and draw turns a list of cells into one touch gesture on the
 * 3x3 grid. The other helpers read the highlighted step, the title text and whether
 * PasswordProtectFragment fills the fragment container. A confirmed pattern is checked through the
 * MD5 and lock type that the activity stores in PrefsManager.
 */
package com.syrania.keepsafe.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.mgr.PrefsManager;
import com.syrania.keepsafe.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PatternSettingActivityTest {

    private static PatternSettingActivity open(String fromId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatternSettingActivity.class);
        // With null no extra is added at all, which is the flow the first-run tests use.
        if (fromId != null) {
            intent.putExtra("from_id", fromId);
        }
        PatternSettingActivity activity = Robolectric.buildActivity(PatternSettingActivity.class, intent).setup().get();
        // setup() takes the activity to resumed and visible; idling then runs work it posted
        // during startup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Drags a finger over the given cells (row * 3 + column) and waits for the delayed check.
    private static void draw(PatternSettingActivity activity, int... cells) {
        View grid = activity.findViewById(R.id.lock_patter_set);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Finds the centre of a cell in a grid split into thirds: column c sits at (2c + 1) /
            // 6 of the width and row r likewise. Cell 5 is row 1, column 2, so x is 5/6 of the
            // width and y is 3/6 of the height.
            float x = grid.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = grid.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // Coordinates are local to the grid because the events go straight to it; the first
            // cell starts the gesture and the rest extend it.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release ends the pattern; all events share one timestamp.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Returns the 1-based position of the first selected child in the step bar, or 0 when none is
     * selected.
     */
    private static int currentStep(PatternSettingActivity activity) {
        ViewGroup steps = activity.findViewById(R.id.pass_process);
        for (int i = 0; i < steps.getChildCount(); i++) {
            if (steps.getChildAt(i).isSelected()) {
                return i + 1;
            }
        }
        return 0;
    }

    private static String title(PatternSettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.title_tv)).getText().toString();
    }

    private static boolean protectShown(PatternSettingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view) instanceof PasswordProtectFragment;
    }

    @Test
    public void startShowsStepOneAndTheGrid() {
        PatternSettingActivity activity = open(null);
        assertEquals("Private Vault", ((Toolbar) activity.findViewById(R.id.lock_setting_toolbar)).getTitle().toString());
        assertEquals(1, currentStep(activity));
        // A non-zero width shows that layout has run, which draw needs because it places touches
        // by the grid's size.
        assertTrue(activity.findViewById(R.id.lock_patter_set).getWidth() > 0);
    }

    @Test
    public void firstRunStoresTheConfirmedPattern() throws Exception {
        PatternSettingActivity activity = open(null);
        // The first drawing moves to step 2 with its own title; drawing the same cells again
        // confirms it.
        draw(activity, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.set_lock_two_title), title(activity));
        assertEquals(2, currentStep(activity));
        draw(activity, 0, 1, 2, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is the MD5 of the cell indices written as digits in drawing order, so
        // 0, 1, 2, 5 is stored as md5("0125"). The lock type "1" is saved with it, and the protect
        // page follows as step 3.
        assertEquals(Md5Util.md5("0125"), PrefsManager.get("key_lock_password_md5", ""));
        assertEquals("1", PrefsManager.get("key_lock_type", ""));
        assertTrue(protectShown(activity));
        assertEquals(3, currentStep(activity));
    }

    @Test
    public void shortOrDifferentPatternsStoreNothing() {
        PatternSettingActivity activity = open(null);
        // Three cells are rejected and leave the screen on step 1, while four are accepted; a
        // confirmation with other cells keeps step 2 and stores nothing.
        draw(activity, 0, 1, 2);
        assertEquals(1, currentStep(activity));
        draw(activity, 0, 1, 2, 5);
        draw(activity, 6, 7, 8, 5);
        assertEquals("", PrefsManager.get("key_lock_password_md5", ""));
        assertEquals(2, currentStep(activity));
        assertFalse(protectShown(activity));
    }

    @Test
    public void openPassShowsTheTipOnShortOrDifferentPatterns() {
        PatternSettingActivity activity = open("open_pass_ques_id");
        String tip = activity.getString(R.string.tip_no_the_same_pswd);
        // In this flow a two-cell pattern and a mismatched confirmation both put the tip in the
        // title.
        draw(activity, 0, 1);
        assertEquals(tip, title(activity));
        draw(activity, 0, 1, 2, 5);
        draw(activity, 0, 3, 6, 7);
        assertEquals(tip, title(activity));
    }

    @Test
    public void modifyClosesOnTheBackArrowAndOnAMatch() {
        PatternSettingActivity activity = open("modify_pass_ques_id");
        Toolbar toolbar = activity.findViewById(R.id.lock_setting_toolbar);
        // The toolbar's navigation arrow is an ImageButton child, so every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());

        activity = open("modify_pass_ques_id");
        // A fresh activity: one drawing leaves it open, and a matching second drawing finishes it.
        draw(activity, 4, 5, 8, 7);
        assertFalse(activity.isFinishing());
        draw(activity, 4, 5, 8, 7);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgetShowsTheResetDialogThatCloses() {
        PatternSettingActivity activity = open("forget_pass_ques_id");
        // Drawing the same pattern twice in this flow opens an AlertDialog; its positive button
        // finishes the activity once the looper runs.
        draw(activity, 4, 5, 8, 7);
        draw(activity, 4, 5, 8, 7);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordProtectShowsTheProtectPageWithoutSteps() {
        // This flow shows the protect page at once and hides the step bar entirely.
        PatternSettingActivity activity = open("password_protect_ques_id");
        assertTrue(protectShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.pass_process).getVisibility());
    }
}
