/*
 * Resolves the launcher activity from the manifest by class name and builds it through its full
 * lifecycle with the launch intent. It then drains the main looper so posted work has run and
 * prints the decor view as an indented tree. Each printed line shows a view's class and, where it
 * applies, a toolbar title, a label's text with its selection, and the resource entry name of an
 * app id.
 */
package com.syrania.keepsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratia.impl.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStandIn;

/**
 * The start: Robolectric, as the host, starts SafeApp from the manifest (as TestSafeApp, with the
 * store's billing stand-in); this starts the ad server stand-in, opens the launcher activity and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        AdServerStandIn adServer = new AdServerStandIn();
        Config.serverUrl = adServer.url();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass fails at once with ClassCastException if the launcher class is not an
        // Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // The server is stopped only after printing; an exception earlier would leave it running.
        adServer.stop();
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Toolbar is checked before TextView, and its children are not walked, so its title prints
        // once rather than again through its inner text views.
        if (view instanceof Toolbar) {
            line += " title=\"" + ((Toolbar) view).getTitle() + "\"";
        } else if (view instanceof TextView) {
            // A selected label is marked as the current step, which matches how
            // PasswordSettingProcessView marks its active step.
            line += " \"" + ((TextView) view).getText() + "\"" + (view.isSelected() ? " (current step)" : "");
        }
        // Ids above 0x7f000000 lie in the app's own package range; framework ids are left unnamed.
        if (view.getVisibility() == View.VISIBLE && view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        // A hidden view and its whole subtree are skipped, and the line built for it is dropped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(line);
        if (view instanceof ViewGroup && !(view instanceof Toolbar)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
