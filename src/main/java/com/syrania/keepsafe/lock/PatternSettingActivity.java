/*
 * Hosts the lock-pattern setup flow and a password-protection fragment, and lets the from_id extra
 * choose the back arrow, the step indicator mode and the first fragment. The pattern fragment
 * reports each step through onPasswordStepResult. A true return means this activity dealt with the
 * step; false lets the fragment move the indicator itself and, after a confirmed pattern, switch
 * to the protection fragment at step three. In the modify and forget flows a confirmed pattern
 * closes the screen or shows a reset dialog instead.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.util.AppLog;
import com.syrania.keepsafe.util.DialogHelper;
import com.syrania.keepsafe.home.BaseActivity;

public class PatternSettingActivity extends BaseActivity implements PatternSettingFragment.PasswordSettingListener {

    private FragmentManager fragmentManager;
    private PasswordProtectFragment protectFragment;
    private PatternSettingFragment patternFragment;
    private PasswordSettingProcessView processView;
    private String fromId;
    private FrameLayout fragmentContainer;

	/**
	 * A null or empty id adds no extra, which onCreate treats like a first-time setup with no back
	 * arrow.
	 */
	public static void start(Context context, String fromId) {
        Intent intent = new Intent(context, PatternSettingActivity.class);
        if (!TextUtils.isEmpty(fromId)) {
            intent.putExtra("from_id", fromId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pm_activity_pm_lock_setting);
        Toolbar toolbar = findViewById(R.id.lock_setting_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.fromId = this.getIntent().getStringExtra("from_id");
        // With no id, or from the open flow, there is no way back; other callers get a back arrow
        // handled by BackClickListener.
        if (TextUtils.isEmpty(fromId) || "open_pass_ques_id".equals(fromId)) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            toolbar.setNavigationIcon(R.mipmap.ic_action_back);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));
        }
        this.processView = findViewById(R.id.pass_process);
        this.fragmentContainer = findViewById(R.id.fragment_view);
        // Both fragments are created once here and reused by showFragment, which replaces the
        // container's content.
        protectFragment = new PasswordProtectFragment();
        patternFragment = new PatternSettingFragment();
        // Only the protect flow hides the indicator and starts on the protection fragment. Modify
        // and forget show a password-only first step, and any other id shows the full indicator;
        // all of these start with the pattern fragment.
        if ("password_protect_ques_id".equals(fromId)) {
            this.processView.setVisibility(View.GONE);
            this.showFragment(0);
        } else if ("modify_pass_ques_id".equals(fromId)) {
            this.processView.setVisibility(View.VISIBLE);
            this.processView.setStepOneOnlyPassword();
            this.showFragment(1);
        } else if ("forget_pass_ques_id".equals(fromId)) {
            this.processView.setVisibility(View.VISIBLE);
            this.processView.setStepOneOnlyPassword();
            this.showFragment(1);
        } else {
            this.processView.setVisibility(View.VISIBLE);
            this.showFragment(1);
        }
        // Set on the same fragment object that was just committed; commit runs later, so the
        // listener is already in place when its views exist.
        patternFragment.setSettingPasswordListener(this);
    }

    @Override
    protected final boolean needsLock() {
        return false;
    }

    /**
     * Index 0 shows the protection fragment and 1 the pattern fragment; any other index does
     * nothing, and the transaction it began is never committed.
     */
    public final void showFragment(int index) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (index == 0) {
            transaction.replace(R.id.fragment_view, protectFragment);
            transaction.commit();
            AppLog.debug("PatternSettingActivity", "password protect setting");
        } else if (1 == index) {
            transaction.replace(R.id.fragment_view, patternFragment);
            transaction.commit();
            AppLog.debug("PatternSettingActivity", "password lock setting");
        }
    }

    public final void showStepTwo() {
        // Guards against calls made before onCreate has found the view.
        if (this.processView != null) {
            this.processView.setStepTwo();
        }
    }

    public final void showStepThree() {
        if (this.processView != null) {
            this.processView.setStepThree();
        }
    }

    @Override
    public final boolean onPasswordStepResult(int i, boolean flag) {
        boolean result = true;
        // The open flow only sets a tip on a mismatch and always returns false. The fragment
        // therefore advances the indicator and, after a confirmed pattern, moves to the protection
        // fragment.
        if ("open_pass_ques_id".equals(this.fromId)) {
            if (!flag && patternFragment != null) {
                patternFragment.setContentTip(this.getResources().getString(R.string.tip_no_the_same_pswd));
            }
        } else {
            if ("modify_pass_ques_id".equals(this.fromId)) {
                // Step 2 is the confirmation: a match closes the screen and a mismatch shows a
                // tip. Any other step moves the indicator to the password-only step two, whatever
                // the flag, including a too-short first draw.
                if (i == 2) {
                    if (flag) {
                        finish();
                    } else if (patternFragment != null) {
                        patternFragment.setContentTip(this.getResources().getString(R.string.tip_no_the_same_pswd));
                    }
                } else {
                    this.processView.setStepTwonlyPassword();
                }
                return result;
            }
            if ("forget_pass_ques_id".equals(this.fromId)) {
                if (i == 2) {
                    if (flag) {
                        // The dialog's button is handled by ResetDialogListener. The reset and
                        // lock type 1 calls repeat the ones the fragment already made when it
                        // saved the pattern.
                        DialogHelper.showDialog(this, null, this.getResources().getString(R.string.rest_pass_dlg_content), this.getResources().getString(R.string.rest_pass_dlg_btn), new ResetDialogListener(this));
                        PasswordResetHelper.reset();
                        PasswordResetHelper.setLockType(1);
                    } else if (patternFragment != null) {
                        patternFragment.setContentTip(this.getResources().getString(R.string.tip_no_the_same_pswd));
                    }
                } else {
                    this.processView.setStepTwonlyPassword();
                }
                return result;
            }
        }
        // Reached by the open flow and by every other id, including none and the protect id.
        result = false;
        return result;
    }
}
