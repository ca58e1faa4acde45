/*
 * Shows a full-screen charging view above the lock screen as a two-page ViewPager: an empty first
 * page and a ChargingViewFragment second page. show() launches it from any context after a delay.
 * onCreate sets the window flags, fills the pages array the adapter reads, drops fragments left
 * over from an earlier instance and opens on page 1. Swiping to page 0 schedules a FinishTask. On
 * KitKat and later, each resume schedules a HideSystemUiTask one second later.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TaskExecutor;
import com.syrania.keepsafe.battery.view.EmptyFragment;
import com.syrania.keepsafe.home.BaseActivity;

public class ChargeScreenActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = ChargeScreenActivity.class.getSimpleName();
    private ViewPager pager;
    /**
     * Has two fixed slots that onCreate fills. The adapter indexes this array directly, so both
     * slots must be set before setAdapter runs.
     */
    private PageEntry[] pages = new PageEntry[2];

    /**
     * Returns the fragments already built in pages rather than creating new ones, and reports the
     * array length as the page count.
     */
    final class ChargePagerAdapter extends FragmentPagerAdapter {

        public ChargePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int position) {
            return ChargeScreenActivity.this.pages[position].fragment;
        }

        @Override
        public final int getCount() {
            return ChargeScreenActivity.this.pages.length;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return ChargeScreenActivity.this.pages[position].title;
        }
    }

    final class PageEntry {
        BaseBatteryFragment fragment;
        String title;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context
     * BatteryMonitor passes, start the activity. The intent goes to a ChargeScreenLauncher posted
     * 500 ms later on TaskExecutor's handler.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, ChargeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskExecutor.getHandler().postDelayed(new ChargeScreenLauncher(context, intent), 500);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Fullscreen and shown above the lock screen
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // This stays false below Jelly Bean or when no KeyguardManager is returned, so the dismiss
        // flag below is then always added.
        boolean keyguardSecure = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardSecure = keyguardManager.isKeyguardSecure();
            }
        }
        // Only dismiss the keyguard when it is not secured
        if (!keyguardSecure) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // Turn the screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_charging_screen);
        this.pages[0] = new PageEntry();
        this.pages[0].title = "type_0";
        this.pages[0].fragment = new EmptyFragment();
        this.pages[1] = new PageEntry();
        this.pages[1].title = "type_1";
        this.pages[1].fragment = new ChargingViewFragment();
        // Removes every fragment the manager already holds, such as ones restored after
        // recreation, so that only the new page fragments remain. Any exception is swallowed and
        // creation carries on.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        try {
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            if (supportFragmentManager.getFragments() != null) {
                for (Fragment fragment : supportFragmentManager.getFragments()) {
                    beginTransaction.remove(fragment);
                }
            }
            beginTransaction.commit();
        } catch (Exception e) {
        }
        this.pager = (ViewPager) findViewById(R.id.battery_viewpager);
        this.pager.setAdapter(new ChargePagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 1 keeps both pages alive at once.
        this.pager.setOffscreenPageLimit(1);
        // Opens on the charging page, so the user reaches the empty page 0 only by swiping to it.
        this.pager.setCurrentItem(1);
        this.pager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TaskExecutor.getHandler().postDelayed(new HideSystemUiTask(this), 1000);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the empty page; swiping to it closes the screen
        if (position == 0) {
            // The finish is posted with a 250 ms delay instead of running inside the page-change
            // callback.
            TaskExecutor.getHandler().postDelayed(new FinishTask(this), 250);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected final boolean shouldHideActionBar() {
        return false;
    }
}
