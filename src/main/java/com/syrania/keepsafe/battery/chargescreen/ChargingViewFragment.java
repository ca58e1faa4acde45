/*
 * Shows the clock, date, battery level, time remaining to full and charge stage, and pulses
 * gradient views while the charge screen is flagged as shown. onViewCreated binds views, loads the
 * banner ad and looks up BatteryMonitor. onResume registers this fragment as a charge-screen
 * listener and starts a one-second clock timer, and onPause undoes both and stops the animations.
 * Each battery change reaches refreshBatteryInfo, which reads level and percent from
 * BatteryMonitor to set text, icon colour and animation state.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.TaskExecutor;
import com.syrania.keepsafe.battery.model.BatteryEvent;
import com.syrania.keepsafe.battery.model.BatteryInfo;
import com.syrania.keepsafe.battery.model.RemainingTime;
import com.syrania.keepsafe.battery.monitor.BatteryMonitor;
import com.syrania.keepsafe.battery.monitor.ServiceLocator;
import com.syrania.keepsafe.battery.receiver.BatteryChangeListener;
import com.syrania.keepsafe.battery.receiver.BatteryReceiver;
import com.syrania.keepsafe.battery.view.ChargeAd;
import com.trigtech.update.ContextHolder;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;

public class ChargingViewFragment extends BaseBatteryFragment implements View.OnClickListener, BatteryChangeListener {
    /**
     * Loaded once by the static initializer. updateClock indexes it with Calendar.DAY_OF_WEEK
     * minus 1, so entry 0 is used for Sunday.
     */
    public static String[] days = null;
    private ImageView batteryIcon;
    private TextView batteryLevelText;
    private AnimatorSet animatorSet;
    private ChargeAd bannerAd;
    private BatteryMonitor batteryMonitor;
    private BatteryEvent batteryEvent;
    private ChargeIndicator chargeIndicator;
    private ClockTickTask clockTask;
    TextView dateText;
    private View gradientBottomView;
    private View gradientTopView;
    private ClipDrawable levelDrawable;
    private View lineView;
    private TextView remainTimeText;
    private TextView statusText;
    private ImageView statusIcon;
    TextView timeText;

    /**
     * Runs on the shared timer's thread and holds the fragment only weakly, so a pending tick does
     * not keep a dead fragment reachable. View updates are posted to the main thread as a
     * ClockUpdateRunnable.
     */
    static final class ClockTickTask extends TimerTask {
        WeakReference<ChargingViewFragment> fragmentRef;

        ClockTickTask(ChargingViewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void run() {
            // Once the fragment has been collected, ticks post nothing.
            if (this.fragmentRef.get() != null) {
                TaskExecutor.runOnMainThread(new ClockUpdateRunnable(this));
            }
        }
    }

    static {
        days = SafeApp.getContext().getResources().getStringArray(R.array.days_of_week);
    }

    public ChargingViewFragment() {
    }

    /**
     * Formats the current time and date with English digits. On a 12-hour clock, hour 13, minute 5
     * gives "1:05 PM" and hour 0, minute 7 gives "12:07 AM".
     */
    static void updateClock(ChargingViewFragment fragment) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (!DateFormat.is24HourFormat(ContextHolder.getContext())) {
            String amPm = hour >= 12 ? "PM" : "AM";
            // On a 12-hour clock midnight and noon read as 12
            int displayHour = hour % 12 == 0 ? 12 : hour % 12;
            fragment.timeText.setText(String.format(Locale.ENGLISH, "%d:%02d %s", displayHour, minute, amPm));
        } else {
            fragment.timeText.setText(String.format(Locale.ENGLISH, "%d:%02d", hour, minute));
        }
        // The weekday name is appended only when the array has enough entries for this weekday;
        // otherwise the date is shown without it. Calendar months start at 0, hence month + 1.
        if (dayOfWeek <= days.length) {
            fragment.dateText.setText(String.format(Locale.ENGLISH, "%d/%d/%02d %s", year, month + 1, dayOfMonth, days[dayOfWeek - 1]));
        } else {
            fragment.dateText.setText(String.format(Locale.ENGLISH, "%d/%d/%02d", year, month + 1, dayOfMonth));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        return layoutInflater.inflate(R.layout.fg_charging_screen, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.timeText = view.findViewById(R.id.csp_time_tv);
        this.dateText = view.findViewById(R.id.csp_date_tv);
        this.batteryIcon = view.findViewById(R.id.csp_battery_iv);
        this.batteryLevelText = view.findViewById(R.id.csp_battery_level_tv);
        this.remainTimeText = view.findViewById(R.id.csp_battery_time_remain);
        this.statusText = view.findViewById(R.id.csp_battery_status);
        this.statusIcon = view.findViewById(R.id.csp_battery_status_icon);
        this.chargeIndicator = new ChargeIndicator(view);
        this.bannerAd = view.findViewById(R.id.banner_ad);
        this.gradientTopView = view.findViewById(R.id.fcs_charge_gradient_v);
        // The pulsing line view is looked up inside the banner ad view, not the fragment root.
        this.lineView = this.bannerAd.findViewById(R.id.cal_large_line_v);
        this.gradientBottomView = view.findViewById(R.id.fcs_bottom_gradient_v);
        this.bannerAd.loadAd();
        StatService.onEvent(SafeApp.getContext(), "adclick", "screen_show");
        // onResume and onPause both use this monitor, so it must be found here before either runs.
        this.batteryMonitor = (BatteryMonitor) ServiceLocator.getService("battery_monitor_mgr");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new event is built on each resume and kept in a field, so onPause releases the same
        // listener registration.
        this.batteryEvent = new BatteryEvent(BatteryReceiver.CHARGE_SCREEN_FILTER, this);
        this.batteryMonitor.handleEvent(this.batteryEvent);
        this.clockTask = new ClockTickTask(this);
        // A fresh task is needed on each resume because a cancelled TimerTask cannot be scheduled
        // again. A delay of 0 shows the time at once, then it ticks every 1000 ms.
        TaskExecutor.getTimer().scheduleAtFixedRate(this.clockTask, 0, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.batteryMonitor.releaseEvent(this.batteryEvent);
        this.chargeIndicator.stopAnimation();
        stopAnimation();
        if (this.clockTask != null) {
            this.clockTask.cancel();
            this.clockTask = null;
        }
        // purge drops the cancelled task from the shared timer's queue.
        TaskExecutor.getTimer().purge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.bannerAd != null) {
            this.bannerAd.releaseAd();
        }
    }

    /**
     * Uses two readings: the raw level from getBatteryLevel for the number, the full check and the
     * clip, and the scaled percent from getLevelPercent to choose the colour band.
     */
    final void refreshBatteryInfo() {
        int band;
        BatteryMonitor monitor = (BatteryMonitor) ServiceLocator.getService("battery_monitor_mgr");
        int level = monitor.getBatteryLevel();
        this.batteryLevelText.setText(String.valueOf(level));
        // At 100 or more, the fixed "full" text is shown. Below that, hours and minutes from
        // getRemainingTime are placed into an HTML string resource.
        if (level >= 100) {
            this.remainTimeText.setText(R.string.charge_full);
        } else {
            RemainingTime remainingTime = monitor.getRemainingTime();
            this.remainTimeText.setText(Html.fromHtml(getString(R.string.charge_remain_time_tip, remainingTime.getHours(), remainingTime.getMinutes())));
        }
        Drawable drawable = null;
        int percent = monitor.getLevelPercent();
        // Bands: below 21 is band 0 (red), 21 to 80 is band 1 (yellow) and 81 or more is band 2
        // (green). For example, 50 percent falls in band 1.
        if (percent < 21) {
            band = 0;
        } else if (percent < 81) {
            band = 1;
        } else {
            band = 2;
        }
        switch (band) {
            case 0:
                this.statusText.setText(R.string.charge_status_normal);
                this.statusIcon.setImageResource(R.mipmap.charge_normal);
                drawable = ContextHolder.getContext().getResources().getDrawable(R.drawable.csp_level_red_bg);
                break;
            case 1:
                this.statusText.setText(R.string.charge_status_continuous);
                this.statusIcon.setImageResource(R.mipmap.charge_lianxu);
                drawable = ContextHolder.getContext().getResources().getDrawable(R.drawable.csp_level_yellow_bg);
                break;
            case 2:
                this.statusText.setText(R.string.charge_status_trickle);
                this.statusIcon.setImageResource(R.mipmap.charge_juanliu);
                drawable = ContextHolder.getContext().getResources().getDrawable(R.drawable.csp_level_green_bg);
                break;
        }
        // Clip from the left, horizontally, in proportion to the battery level
        this.levelDrawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        this.batteryIcon.setImageDrawable(this.levelDrawable);
        ((ClipDrawable) this.batteryIcon.getDrawable()).setLevel(level * 100);
        this.chargeIndicator.setLevel(level);
        if (BatteryMonitor.isChargeScreenShown()) {
            this.chargeIndicator.startAnimation();
            // The pulse animation is built only when none exists, so later refreshes leave a
            // running set alone.
            if (this.animatorSet == null) {
                stopAnimation();
                // A single alpha holder is shared by three animators. Each animator fades 0.6 to 0
                // over 2 s and reverses forever, so one full pulse takes 4 s.
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.6f, 0.0f);
                ObjectAnimator topPulse = ObjectAnimator.ofPropertyValuesHolder(this.gradientTopView, alpha);
                topPulse.setDuration(2000);
                topPulse.setRepeatMode(ValueAnimator.REVERSE);
                topPulse.setRepeatCount(ValueAnimator.INFINITE);
                topPulse.setInterpolator(new LinearInterpolator());
                ObjectAnimator linePulse = ObjectAnimator.ofPropertyValuesHolder(this.lineView, alpha);
                linePulse.setDuration(2000);
                linePulse.setRepeatMode(ValueAnimator.REVERSE);
                linePulse.setRepeatCount(ValueAnimator.INFINITE);
                linePulse.setInterpolator(new LinearInterpolator());
                ObjectAnimator bottomPulse = ObjectAnimator.ofPropertyValuesHolder(this.gradientBottomView, alpha);
                bottomPulse.setDuration(2000);
                bottomPulse.setRepeatMode(ValueAnimator.REVERSE);
                bottomPulse.setRepeatCount(ValueAnimator.INFINITE);
                bottomPulse.setInterpolator(new LinearInterpolator());
                this.animatorSet = new AnimatorSet();
                this.animatorSet.playTogether(topPulse, linePulse, bottomPulse);
                this.animatorSet.start();
                return;
            }
            return;
        }
        // When the flag is cleared, both the indicator and the pulse stop.
        this.chargeIndicator.stopAnimation();
        stopAnimation();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * This is the only listener callback that acts; the low and okay callbacks are empty.
     */
    @Override
    public void onBatteryChanged(BatteryInfo batteryInfo) {
        refreshBatteryInfo();
    }

    @Override
    public void onBatteryLow(BatteryInfo batteryInfo) {
    }

    @Override
    public void onBatteryOkay(BatteryInfo batteryInfo) {
    }

    /**
     * Nulling the field lets the next refreshBatteryInfo build a new set.
     */
    private void stopAnimation() {
        if (this.animatorSet != null) {
            this.animatorSet.end();
            this.animatorSet = null;
        }
    }
}
