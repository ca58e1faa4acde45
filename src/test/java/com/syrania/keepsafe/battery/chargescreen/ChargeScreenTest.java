/*
 * Robolectric tests that drive the battery charge screen through system broadcasts sent from the
 * application, each followed by running the main looper so receivers and posted work have finished
 * before the assertions. State is then read from the shared BatteryStats singleton, the
 * BatteryMonitor registered in ServiceLocator, the activity starts the application recorded, and
 * the views of a built ChargeScreenActivity. Delayed launches and animations are reached by
 * advancing the looper's clock with idleFor, not by waiting in real time. Every test runs against
 * a fresh local ad server whose URL is written into the static Config.serverUrl.
 */
package com.syrania.keepsafe.battery.chargescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.briratia.impl.Config;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestSafeApp;
import com.syrania.keepsafe.battery.model.BatteryEvent;
import com.syrania.keepsafe.battery.model.BatteryInfo;
import com.syrania.keepsafe.battery.monitor.BatteryMonitor;
import com.syrania.keepsafe.battery.monitor.ServiceLocator;
import com.syrania.keepsafe.battery.receiver.BatteryChangeListener;
import com.syrania.keepsafe.battery.receiver.BatteryReceiver;
import com.syrania.keepsafe.battery.stats.BatteryStats;
import com.syrania.keepsafe.battery.stats.RemainTimeCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenTest {
    /**
     * A new server per test, so its hit counts start at zero; tearDown stops it to free its port.
     */
    private AdServerStandIn adServer;

    @Before
    public void setUp() throws Exception {
        adServer = new AdServerStandIn();
        // The field is static, so each test overwrites it with its own server, whose port was
        // picked freely when it started.
        Config.serverUrl = adServer.url();
    }

    @After
    public void tearDown() {
        adServer.stop();
    }

    /**
     * The cast throws ClassCastException if the service under this key is not a BatteryMonitor.
     */
    private static BatteryMonitor monitor() {
        return (BatteryMonitor) ServiceLocator.getService("battery_monitor_mgr");
    }

    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        // Robolectric only queues the delivery; idling the main looper runs the receivers now, so
        // the caller can assert at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Level and scale are raw values, not a percentage: 45 and 50 stand for 90 percent. The looper
     * is then run as in broadcast.
     */
    private static void battery(int level, int scale, int status) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextScreen() {
        // Pops the oldest recorded start, so each call consumes one intent and later calls see
        // only newer starts; null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void batteryChangedUpdatesTheStatsAndTheMonitor() {
        battery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        // The stats keep the raw level from the intent, while the monitor reports a percentage: 45
        // of a scale of 50 is 90.
        assertEquals(45, BatteryStats.getInstance().getLevel());
        assertEquals(90, monitor().getLevelPercent());
        assertEquals(12, monitor().getRemainingTime().getMinutes());
        // calculate returns an Integer array, so assertArrayEquals is needed to compare it element
        // by element; these two calls pin its output for a charging and a discharging status.
        assertArrayEquals(new Integer[]{2, 0}, RemainTimeCalculator.calculate(BatteryManager.BATTERY_STATUS_CHARGING, 0));
        assertArrayEquals(new Integer[]{2, 30}, RemainTimeCalculator.calculate(BatteryManager.BATTERY_STATUS_DISCHARGING, 25));
    }

    @Test
    public void powerAndScreenEventsShowAndHideTheChargeScreen() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // Connecting power sets the shown flag at once, but the screen is started later: nothing
        // is recorded after a plain idle, and the launch appears only after 500 ms of looper time.
        assertTrue(BatteryMonitor.isChargeScreenShown());
        assertNull(nextScreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ChargeScreenActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Turning the screen on while the flag is set launches the screen again after the same
        // delay; the earlier intent was already consumed, so this one is new.
        broadcast(Intent.ACTION_SCREEN_ON);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ChargeScreenActivity.class.getName(), nextScreen().getComponent().getClassName());

        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        // Disconnecting clears the flag, and a screen-off event then starts nothing, even after
        // the delay.
        assertFalse(BatteryMonitor.isChargeScreenShown());
        broadcast(Intent.ACTION_SCREEN_OFF);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(nextScreen());
    }

    @Test
    public void batteryLowAndOkayReachTheirListeners() {
        // Records the callbacks in order; because onBatteryChanged would add "changed", the exact
        // list also shows that the low and okay broadcasts reach only their own callbacks.
        List<String> heard = new ArrayList<>();
        BatteryChangeListener listener = new BatteryChangeListener() {
            public void onBatteryChanged(BatteryInfo info) {
                heard.add("changed");
            }

            public void onBatteryLow(BatteryInfo info) {
                heard.add("low");
            }

            public void onBatteryOkay(BatteryInfo info) {
                heard.add("okay");
            }
        };
        // Each event pairs a receiver filter with the listener, and both are registered before any
        // broadcast is sent.
        monitor().handleEvent(new BatteryEvent(BatteryReceiver.BATTERY_LOW_FILTER, listener));
        monitor().handleEvent(new BatteryEvent(BatteryReceiver.BATTERY_OKAY_FILTER, listener));
        broadcast(Intent.ACTION_BATTERY_LOW);
        broadcast(Intent.ACTION_BATTERY_OKAY);
        assertEquals(List.of("low", "okay"), heard);
    }

    @Test
    public void theChargingPageShowsClockAndBatteryByBandAndSwipingBackCloses() throws Exception {
        // Frames come with the looper's clock, so animations run in time.
        ShadowChoreographer.setPaused(true);
        // The level is sent before power is connected and before the activity exists, so the
        // monitor already holds 50 of 100 when the page is built.
        battery(50, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // 100 ms of looper time then lets posted work run.
        ActivityController<ChargeScreenActivity> controller = Robolectric.buildActivity(ChargeScreenActivity.class).setup();
        ChargeScreenActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = activity.findViewById(R.id.battery_viewpager);
        // The pager opens on item 1, the charging page; item 0 is the page that closes the screen
        // at the end of the test.
        assertEquals(1, pager.getCurrentItem());
        ChargingViewFragment page = (ChargingViewFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ChargingViewFragment).findFirst().get();
        TestSafeApp.await(() -> page.timeText.length() > 0);
        String date = page.dateText.getText().toString();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // days from 0; on a Wednesday, which is 4, it reads days[3].
        assertTrue(date, date.endsWith(" " + ChargingViewFragment.days[java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1]));
        assertEquals("50", text(activity, R.id.csp_battery_level_tv));
        // At 50 percent and charging, the page shows 1 h 0 min remaining and the continuous
        // status. The broadcasts below pin other points: 20 gives normal, 81 gives trickle, and a
        // full status puts the full text in place of the remaining time.
        assertEquals("Time left: 1 h 0 min", text(activity, R.id.csp_battery_time_remain));
        assertEquals(activity.getString(R.string.charge_status_continuous), text(activity, R.id.csp_battery_status));
        // The gradient pulses only while the page is resumed.
        View gradient = activity.findViewById(R.id.fcs_charge_gradient_v);
        // With frames tied to the looper clock, a paused page must keep the same alpha across 500
        // ms; after resume the test waits for any change, and the delta of 0 makes both
        // comparisons exact.
        controller.pause();
        float alpha = gradient.getAlpha();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(alpha, gradient.getAlpha(), 0f);
        controller.resume();
        TestSafeApp.await(() -> gradient.getAlpha() != alpha);
        assertNotEquals(alpha, gradient.getAlpha(), 0f);
        // Frames are unpaused before the battery broadcasts below, and 20 ms of looper time lets
        // pending frames run.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        battery(20, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(activity.getString(R.string.charge_status_normal), text(activity, R.id.csp_battery_status));
        battery(81, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(activity.getString(R.string.charge_status_trickle), text(activity, R.id.csp_battery_status));
        battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(activity.getString(R.string.charge_full), text(activity, R.id.csp_battery_time_remain));

        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        // Clearing the text first makes the wait see a value written after the format setting
        // changed, not the old one; "24" expects an H:mm text and "12" a text ending in AM or PM.
        page.timeText.setText("");
        TestSafeApp.await(() -> page.timeText.length() > 0);
        assertTrue(page.timeText.getText().toString().matches("\\d{1,2}:\\d\\d"));
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        page.timeText.setText("");
        TestSafeApp.await(() -> page.timeText.length() > 0);
        assertTrue(page.timeText.getText().toString().matches("\\d{1,2}:\\d\\d [AP]M"));

        // Moving to page 0 does not finish the activity on the spot; it is finishing only after
        // 250 ms of looper time.
        pager.setCurrentItem(0);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(activity.isFinishing());
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the layout.
     */
    private static String text(ChargeScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
