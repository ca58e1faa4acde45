/*
 * Collects a new lock pattern in two draws. The first draw is kept in memory; the second must
 * match it before it is saved in preferences as an MD5 hash. Each detected pattern is handed to a
 * PatternCheckTask after 300 ms, and handlePattern holds the step logic. Every step's outcome goes
 * to the PasswordSettingListener, and its return value decides whether the fragment also drives
 * the PatternSettingActivity's indicator and fragment switch.
 */
package com.syrania.keepsafe.lock;

import android.text.TextUtils;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.fragment.BaseFragment;
import com.syrania.keepsafe.mgr.PrefsManager;
import com.syrania.keepsafe.util.Md5Util;

import java.util.List;

public class PatternSettingFragment extends BaseFragment implements LockPatternView.OnPatternListener {
    public static final String TAG = "PatternSettingFragment";

    LockPatternView patternView;
    TextView titleView;
    /**
     * 1 while waiting for the first draw and 2 for the confirmation. It never goes back to 1, so
     * after a mismatch only the second draw is asked for again.
     */
    int step = 1;
	String firstPattern;
	String secondPattern;
	/**
	 * Must be set before the first pattern is handled, since handlePattern calls it without a null
	 * check.
	 */
	PasswordSettingListener settingListener;

	// First step records the drawn pattern, second step checks it against the first and stores it.
	static void handlePattern(PatternSettingFragment fragment, List list) {
		int size = list.size();
		if (fragment.step == 1) {
			// Fewer than four cells is rejected and step stays 1; for example, a three-cell
			// pattern clears the view and reports false.
			if (size < 4) {
				fragment.patternView.clearPattern();
				fragment.settingListener.onPasswordStepResult(fragment.step, false);
			} else {
				fragment.firstPattern = PatternUtils.patternToString(list);
				fragment.patternView.clearPattern();
				fragment.titleView.setText(R.string.set_lock_two_title);
				// A false answer means the host left the step to the fragment, so the fragment
				// advances the activity's indicator itself.
				if (!fragment.settingListener.onPasswordStepResult(fragment.step, true) && fragment.getActivity() != null) {
					((PatternSettingActivity) fragment.getActivity()).showStepTwo();
				}
				// Advances whatever the listener answered.
				fragment.step++;
			}
		} else {
			fragment.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			fragment.secondPattern = PatternUtils.patternToString(list);
			if (fragment.secondPattern.equals(fragment.firstPattern)) {
				try {
					// Any plain-text password is blanked before the hash is stored, so only the
					// hash remains. If hashing throws, the plain pattern string is stored instead.
					if (!TextUtils.isEmpty(PrefsManager.get("key_lock_password", ""))) {
						PrefsManager.put("key_lock_password", "");
					}
					PrefsManager.put("key_lock_password_md5", Md5Util.md5(fragment.secondPattern));
				} catch (Exception e) {
					e.printStackTrace();
					PrefsManager.put("key_lock_password", fragment.secondPattern);
				}
				PasswordResetHelper.reset();
				PasswordResetHelper.setLockType(1);
				// After saving, a false answer switches the activity to the protection fragment
				// and step three.
				if (!fragment.settingListener.onPasswordStepResult(fragment.step, true) && fragment.getActivity() != null) {
					PatternSettingActivity activity = (PatternSettingActivity) fragment.getActivity();
					activity.showFragment(0);
					activity.showStepThree();
				}
			} else {
				// The second draw is cleared and reported as a mismatch; firstPattern is kept, so
				// the next draw is compared against it again.
				fragment.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				fragment.patternView.clearPattern();
				fragment.settingListener.onPasswordStepResult(fragment.step, false);
			}
		}
	}

	public void setSettingPasswordListener(PasswordSettingListener passwordsettinglistener) {
		settingListener = passwordsettinglistener;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.pm_fragment_pm_lock_setting;
	}

	@Override
	protected final void initViews() {
		patternView = rootView.findViewById(R.id.lock_patter_set);
		patternView.setOnPatternListener(this);
		titleView = rootView.findViewById(R.id.title_tv);
	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.PatternCell> list) {

	}

	@Override
	public void onPatternDetected(List<LockPatternView.PatternCell> list) {
		// The pattern is checked 300 ms later through PatternCheckTask rather than at once.
		patternView.postDelayed(new PatternCheckTask(this, list), 300L);
	}

	/**
	 * Null or empty text leaves the current title unchanged.
	 */
	public void setContentTip(String s) {
		if (!TextUtils.isEmpty(s)) {
			titleView.setText(s);
		}
	}

	/**
	 * step is 1 or 2; match is false for a too-short first draw or a second draw that differs from
	 * the first.
	 */
	interface PasswordSettingListener {
		boolean onPasswordStepResult(int step, boolean match);
	}
}
