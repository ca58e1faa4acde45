package com.syrania.keepsafe.battery.chargescreen;

/**
 * Full-screen charging view with two pages; swiping back to the empty first page closes it.
 */
public class ChargeScreenActivity extends com.syrania.keepsafe.home.BaseActivity implements android.support.v4.view.ViewPager.OnPageChangeListener {
    private static final java.lang.String TAG;
    private android.support.v4.view.ViewPager pager;
    private com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.PageEntry[] pages;

    final class ChargePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public ChargePagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final android.support.v4.app.Fragment getItem(int i) {
            return ChargeScreenActivity.this.pages[i].fragment;
        }

        @Override
        public final int getCount() {
            return ChargeScreenActivity.this.pages.length;
        }

        @Override
        public final java.lang.CharSequence getPageTitle(int i) {
            return ChargeScreenActivity.this.pages[i].title;
        }
    }

    final class PageEntry {
        com.syrania.keepsafe.battery.chargescreen.BaseBatteryFragment fragment;
        java.lang.String title;
    }

    static {
        TAG = com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.class.getSimpleName();
    }

    public ChargeScreenActivity() {
        this.pages = new com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.PageEntry[2];
    }

    public static void show(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(context, com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.class);
        // FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(268435456);
        // The launch runs 500 ms later on the shared handler, not immediately.
        com.syrania.keepsafe.TaskExecutor.getHandler().postDelayed(new com.syrania.keepsafe.battery.chargescreen.ChargeScreenLauncher(context, intent), 500);
    }

    @Override
    protected void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // Removes the title bar; this must precede setContentView or the window rejects the
        // request.
        requestWindowFeature(1);
        android.view.Window window = getWindow();
        // Fullscreen and shown above the lock screen
        window.setFlags(1024, 1024);
        window.addFlags(524288);
        boolean keyguardSecure = false;
        // isKeyguardSecure needs API 16; below that the keyguard is treated as not secure.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            android.app.KeyguardManager keyguardManager = (android.app.KeyguardManager) getSystemService("keyguard");
            if (keyguardManager != null) {
                keyguardSecure = keyguardManager.isKeyguardSecure();
            }
        }
        // Only dismiss the keyguard when it is not secured
        if (!keyguardSecure) {
            window.addFlags(4194304);
        }
        // Turn the screen on
        window.addFlags(2097152);
        setContentView(com.syrania.keepsafe.R.layout.activity_charging_screen);
        this.pages[0] = new com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.PageEntry();
        this.pages[0].title = "type_0";
        this.pages[0].fragment = new com.syrania.keepsafe.battery.view.EmptyFragment();
        this.pages[1] = new com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.PageEntry();
        this.pages[1].title = "type_1";
        this.pages[1].fragment = new com.syrania.keepsafe.battery.chargescreen.ChargingViewFragment();
        android.support.v4.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After a recreate, the fragment manager restores the old pager fragments, and the adapter
        // would reuse them by tag instead of the new pages. They are dropped first, and any
        // failure is ignored.
        try {
            android.support.v4.app.FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            if (supportFragmentManager.getFragments() != null) {
                for (android.support.v4.app.Fragment fragment : supportFragmentManager.getFragments()) {
                    beginTransaction.remove(fragment);
                }
            }
            beginTransaction.commit();
        } catch (Exception e) {
        }
        this.pager = (android.support.v4.view.ViewPager) findViewById(com.syrania.keepsafe.R.id.battery_viewpager);
        this.pager.setAdapter(new com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.ChargePagerAdapter(getSupportFragmentManager()));
        // Keeps the neighbouring page alive, so both pages stay created.
        this.pager.setOffscreenPageLimit(1);
        // Start on the charging page; page 0 is reachable only by swiping.
        this.pager.setCurrentItem(1);
        this.pager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // System UI hiding needs API 19 and waits a second after resume.
            com.syrania.keepsafe.TaskExecutor.getHandler().postDelayed(new com.syrania.keepsafe.battery.chargescreen.HideSystemUiTask(this), 1000);
        }
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 is the empty page; swiping to it closes the screen
        if (i == 0) {
            // The short delay lets the swipe settle before the activity finishes.
            com.syrania.keepsafe.TaskExecutor.getHandler().postDelayed(new com.syrania.keepsafe.battery.chargescreen.FinishTask(this), 250);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    protected final boolean shouldHideActionBar() {
        return false;
    }
}
