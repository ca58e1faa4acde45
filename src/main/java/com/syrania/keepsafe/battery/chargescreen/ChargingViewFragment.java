package com.syrania.keepsafe.battery.chargescreen;

/**
 * Charging page showing the clock, battery level, remaining time and a pulsing gradient while the
 * charge screen is shown. It listens for battery changes only between onResume and onPause.
 */
public class ChargingViewFragment extends com.syrania.keepsafe.battery.chargescreen.BaseBatteryFragment implements android.view.View.OnClickListener, com.syrania.keepsafe.battery.receiver.BatteryChangeListener {
    public static java.lang.String[] days = null;
    private android.widget.ImageView batteryIcon;
    private android.widget.TextView batteryLevelText;
    private android.animation.AnimatorSet animatorSet;
    private com.syrania.keepsafe.battery.view.ChargeAd bannerAd;
    private com.syrania.keepsafe.battery.monitor.BatteryMonitor batteryMonitor;
    private com.syrania.keepsafe.battery.model.BatteryEvent batteryEvent;
    private com.syrania.keepsafe.battery.chargescreen.ChargeIndicator chargeIndicator;
    private com.syrania.keepsafe.battery.chargescreen.ChargingViewFragment.ClockTickTask clockTask;
    android.widget.TextView dateText;
    private android.view.View gradientBottomView;
    private android.view.View gradientTopView;
    private android.graphics.drawable.ClipDrawable levelDrawable;
    private android.view.View lineView;
    private android.widget.TextView remainTimeText;
    private android.widget.TextView statusText;
    private android.widget.ImageView statusIcon;
    android.widget.TextView timeText;

    /**
     * Timer callback. It holds the fragment weakly so a pending tick never keeps it alive, and it
     * moves the UI update to the main thread.
     */
    static final class ClockTickTask extends java.util.TimerTask {
        java.lang.ref.WeakReference<com.syrania.keepsafe.battery.chargescreen.ChargingViewFragment> fragmentRef;

        ClockTickTask(com.syrania.keepsafe.battery.chargescreen.ChargingViewFragment fragment) {
            this.fragmentRef = new java.lang.ref.WeakReference<>(fragment);
        }

        @Override
        public final void run() {
            // A collected fragment makes the tick a no-op; the task stays scheduled until
            // cancelled.
            if (this.fragmentRef.get() != null) {
                com.syrania.keepsafe.TaskExecutor.runOnMainThread(new ClockUpdateRunnable(this));
            }
        }
    }

    static {
        // Loaded once at class load from the app resources. It is indexed by Calendar.DAY_OF_WEEK,
        // so entry 0 is Sunday.
        days = com.syrania.keepsafe.SafeApp.getContext().getResources().getStringArray(com.syrania.keepsafe.R.array.days_of_week);
    }

    public ChargingViewFragment() {
    }

    /**
     * Writes the time and date into the fragment's text views, which onViewCreated must already
     * have bound.
     */
    static void updateClock(com.syrania.keepsafe.battery.chargescreen.ChargingViewFragment fragment) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH);
        int dayOfMonth = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = calendar.get(java.util.Calendar.MINUTE);
        int dayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK);
        if (!android.text.format.DateFormat.is24HourFormat(com.trigtech.update.ContextHolder.getContext())) {
            // With minute 5, hour 0 reads 12:05 AM and hour 13 reads 1:05 PM.
            java.lang.String amPm = hour >= 12 ? "PM" : "AM";
            // On a 12-hour clock midnight and noon read as 12
            int displayHour = hour % 12 == 0 ? 12 : hour % 12;
            // The English locale keeps ASCII digits and the AM/PM text whatever the device
            // language.
            fragment.timeText.setText(java.lang.String.format(java.util.Locale.ENGLISH, "%d:%02d %s", java.lang.Integer.valueOf(displayHour),
                    java.lang.Integer.valueOf(minute), amPm));
        } else {
            fragment.timeText.setText(java.lang.String.format(java.util.Locale.ENGLISH, "%d:%02d", java.lang.Integer.valueOf(hour), java.lang.Integer.valueOf(minute)));
        }
        // DAY_OF_WEEK runs from 1 to 7. If the name array is shorter, the weekday is left off
        // rather than indexing past its end.
        if (dayOfWeek <= days.length) {
            // Calendar months start at 0, hence the +1.
            fragment.dateText.setText(java.lang.String.format(java.util.Locale.ENGLISH, "%d/%d/%02d %s", java.lang.Integer.valueOf(year),
                    java.lang.Integer.valueOf(month + 1), java.lang.Integer.valueOf(dayOfMonth), days[dayOfWeek - 1]));
        } else {
            fragment.dateText.setText(java.lang.String.format(java.util.Locale.ENGLISH, "%d/%d/%02d", java.lang.Integer.valueOf(year),
                    java.lang.Integer.valueOf(month + 1), java.lang.Integer.valueOf(dayOfMonth)));
        }
    }

    @Override
    @android.support.annotation.Nullable
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, @android.support.annotation.Nullable android.view.ViewGroup viewGroup, @android.support.annotation.Nullable android.os.Bundle bundle) {
        // Inflated without a parent, so the root layout params in the XML are not applied.
        return layoutInflater.inflate(com.syrania.keepsafe.R.layout.fg_charging_screen, null);
    }

    @Override
    public void onViewCreated(android.view.View view, @android.support.annotation.Nullable android.os.Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.timeText = (android.widget.TextView) view.findViewById(com.syrania.keepsafe.R.id.csp_time_tv);
        this.dateText = (android.widget.TextView) view.findViewById(com.syrania.keepsafe.R.id.csp_date_tv);
        this.batteryIcon = (android.widget.ImageView) view.findViewById(com.syrania.keepsafe.R.id.csp_battery_iv);
        this.batteryLevelText = (android.widget.TextView) view.findViewById(com.syrania.keepsafe.R.id.csp_battery_level_tv);
        this.remainTimeText = (android.widget.TextView) view.findViewById(com.syrania.keepsafe.R.id.csp_battery_time_remain);
        this.statusText = (android.widget.TextView) view.findViewById(com.syrania.keepsafe.R.id.csp_battery_status);
        this.statusIcon = (android.widget.ImageView) view.findViewById(com.syrania.keepsafe.R.id.csp_battery_status_icon);
        this.chargeIndicator = new com.syrania.keepsafe.battery.chargescreen.ChargeIndicator(view);
        this.bannerAd = (com.syrania.keepsafe.battery.view.ChargeAd) view.findViewById(com.syrania.keepsafe.R.id.banner_ad);
        this.gradientTopView = view.findViewById(com.syrania.keepsafe.R.id.fcs_charge_gradient_v);
        // The line view is looked up inside the ad view, so the ad layout must contain that id.
        this.lineView = this.bannerAd.findViewById(com.syrania.keepsafe.R.id.cal_large_line_v);
        this.gradientBottomView = view.findViewById(com.syrania.keepsafe.R.id.fcs_bottom_gradient_v);
        this.bannerAd.loadAd();
        com.baidu.mobstat.StatService.onEvent(com.syrania.keepsafe.SafeApp.getContext(), "adclick", "screen_show");
        // The service registered under this key must be a BatteryMonitor, or the cast fails.
        this.batteryMonitor = (com.syrania.keepsafe.battery.monitor.BatteryMonitor) com.syrania.keepsafe.battery.monitor.ServiceLocator.getService("battery_monitor_mgr");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh event is registered on every resume and the same object is released in onPause.
        // This keeps the listener registered exactly once while visible.
        this.batteryEvent = new com.syrania.keepsafe.battery.model.BatteryEvent(com.syrania.keepsafe.battery.receiver.BatteryReceiver.CHARGE_SCREEN_FILTER, this);
        this.batteryMonitor.handleEvent(this.batteryEvent);
        this.clockTask = new com.syrania.keepsafe.battery.chargescreen.ChargingViewFragment.ClockTickTask(this);
        // No initial delay, so the clock is filled in at once and then every second.
        com.syrania.keepsafe.TaskExecutor.getTimer().scheduleAtFixedRate(this.clockTask, 0, 1000);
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
        // Drops cancelled tasks from the shared timer's queue.
        com.syrania.keepsafe.TaskExecutor.getTimer().purge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.bannerAd != null) {
            this.bannerAd.releaseAd();
        }
    }

    final void refreshBatteryInfo() {
        int i;
        com.syrania.keepsafe.battery.monitor.BatteryMonitor batteryMonitor2 = (com.syrania.keepsafe.battery.monitor.BatteryMonitor) com.syrania.keepsafe.battery.monitor.ServiceLocator.getService("battery_monitor_mgr");
        int level = batteryMonitor2.getBatteryLevel();
        this.batteryLevelText.setText(java.lang.String.valueOf(level));
        // At 100 or above, the full-charge text replaces the remaining-time estimate.
        if (level >= 100) {
            this.remainTimeText.setText(com.syrania.keepsafe.R.string.charge_full);
        } else {
            com.syrania.keepsafe.battery.model.RemainingTime remainingTime = batteryMonitor2.getRemainingTime();
            this.remainTimeText.setText(android.text.Html.fromHtml(getString(com.syrania.keepsafe.R.string.charge_remain_time_tip, new java.lang.Object[]{java.lang.Integer.valueOf(remainingTime.getHours()), java.lang.Integer.valueOf(remainingTime.getMinutes())})));
        }
        android.graphics.drawable.Drawable drawable = null;
        int percent = batteryMonitor2.getLevelPercent();
        // Bands: 0–20 red, 21–80 yellow, 81 and above green.
        if (percent < 21) {
            i = 0;
        } else if (percent < 81) {
            i = 1;
        } else {
            i = 2;
        }
        switch (i) {
            case 0:
                this.statusText.setText(com.syrania.keepsafe.R.string.charge_status_normal);
                this.statusIcon.setImageResource(com.syrania.keepsafe.R.mipmap.charge_normal);
                drawable = com.trigtech.update.ContextHolder.getContext().getResources().getDrawable(com.syrania.keepsafe.R.drawable.csp_level_red_bg);
                break;
            case 1:
                this.statusText.setText(com.syrania.keepsafe.R.string.charge_status_continuous);
                this.statusIcon.setImageResource(com.syrania.keepsafe.R.mipmap.charge_lianxu);
                drawable = com.trigtech.update.ContextHolder.getContext().getResources().getDrawable(com.syrania.keepsafe.R.drawable.csp_level_yellow_bg);
                break;
            case 2:
                this.statusText.setText(com.syrania.keepsafe.R.string.charge_status_trickle);
                this.statusIcon.setImageResource(com.syrania.keepsafe.R.mipmap.charge_juanliu);
                drawable = com.trigtech.update.ContextHolder.getContext().getResources().getDrawable(com.syrania.keepsafe.R.drawable.csp_level_green_bg);
                break;
        }
        // Clip from the left, horizontally, in proportion to the battery level
        this.levelDrawable = new android.graphics.drawable.ClipDrawable(drawable, 3, 1);
        this.batteryIcon.setImageDrawable(this.levelDrawable);
        ((android.graphics.drawable.ClipDrawable) this.batteryIcon.getDrawable()).setLevel(level * 100);
        this.chargeIndicator.setLevel(level);
        // Animations run only while the charge-screen flag is set; otherwise both the indicator
        // and the gradients stop.
        if (com.syrania.keepsafe.battery.monitor.BatteryMonitor.isChargeScreenShown()) {
            this.chargeIndicator.startAnimation();
            // A running set is kept, so repeated battery updates do not restart the pulse.
            if (this.animatorSet == null) {
                stopAnimation();
                // One holder is shared by all three views: alpha goes from 0.6 to 0 over 2 s,
                // reversing forever.
                android.animation.PropertyValuesHolder ofFloat = android.animation.PropertyValuesHolder.ofFloat(android.view.View.ALPHA, 0.6f, 0.0f);
                android.animation.ObjectAnimator ofPropertyValuesHolder = android.animation.ObjectAnimator.ofPropertyValuesHolder(this.gradientTopView, new android.animation.PropertyValuesHolder[]{ofFloat});
                ofPropertyValuesHolder.setDuration(2000);
                ofPropertyValuesHolder.setRepeatMode(2);
                ofPropertyValuesHolder.setRepeatCount(-1);
                ofPropertyValuesHolder.setInterpolator(new android.view.animation.LinearInterpolator());
                android.animation.ObjectAnimator ofPropertyValuesHolder2 = android.animation.ObjectAnimator.ofPropertyValuesHolder(this.lineView, new android.animation.PropertyValuesHolder[]{ofFloat});
                ofPropertyValuesHolder2.setDuration(2000);
                ofPropertyValuesHolder2.setRepeatMode(2);
                ofPropertyValuesHolder2.setRepeatCount(-1);
                ofPropertyValuesHolder2.setInterpolator(new android.view.animation.LinearInterpolator());
                android.animation.ObjectAnimator ofPropertyValuesHolder3 = android.animation.ObjectAnimator.ofPropertyValuesHolder(this.gradientBottomView, new android.animation.PropertyValuesHolder[]{ofFloat});
                ofPropertyValuesHolder3.setDuration(2000);
                ofPropertyValuesHolder3.setRepeatMode(2);
                ofPropertyValuesHolder3.setRepeatCount(-1);
                ofPropertyValuesHolder3.setInterpolator(new android.view.animation.LinearInterpolator());
                this.animatorSet = new android.animation.AnimatorSet();
                android.animation.AnimatorSet animatorSet2 = this.animatorSet;
                android.animation.Animator[] animatorArr = new android.animation.Animator[3];
                animatorArr[0] = ofPropertyValuesHolder;
                animatorArr[1] = ofPropertyValuesHolder2;
                animatorArr[2] = ofPropertyValuesHolder3;
                animatorSet2.playTogether(animatorArr);
                this.animatorSet.start();
                return;
            }
            return;
        }
        this.chargeIndicator.stopAnimation();
        stopAnimation();
    }

    @Override
    public void onClick(android.view.View view) {
    }

    @Override
    public void onBatteryChanged(com.syrania.keepsafe.battery.model.BatteryInfo batteryInfo) {
        // Rebuilds the icon drawable and texts on each change delivered to this listener.
        refreshBatteryInfo();
    }

    @Override
    public void onBatteryLow(com.syrania.keepsafe.battery.model.BatteryInfo batteryInfo) {
    }

    @Override
    public void onBatteryOkay(com.syrania.keepsafe.battery.model.BatteryInfo batteryInfo) {
    }

    /**
     * end() snaps the views to the final alpha, and clearing the field lets the next refresh build
     * a new set.
     */
    private void stopAnimation() {
        if (this.animatorSet != null) {
            this.animatorSet.end();
            this.animatorSet = null;
        }
    }
}
