/*
 * Builds a row of three numbered labels and recolours them so the current step is selected and
 * white while the others are grey. Each public setter picks a step and whether the third label is
 * hidden. The constructor creates the labels and then shows step one with all three visible.
 * showStep relies on exactly three children at indexes 0 to 2.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The three set-up steps (pattern, pattern again, password protect) with the current one marked.
 * The "only password" forms leave out the third step.
 */
public class PasswordSettingProcessView extends LinearLayout {
    public PasswordSettingProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i <= 3; i++) {
            TextView step = new TextView(context);
            step.setText(String.valueOf(i));
            step.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row evenly among the three labels.
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showStep(1, false);
    }

    private void showStep(int current, boolean passwordOnly) {
        for (int i = 0; i < 3; i++) {
            TextView step = (TextView) getChildAt(i);
            // Steps count from 1 and child indexes from 0, hence i + 1; for example, current 2
            // selects the child at index 1.
            step.setSelected(i + 1 == current);
            step.setTextColor(i + 1 == current ? Color.WHITE : Color.GRAY);
        }
        // Only the third label is hidden or shown, so the row keeps two or three labels.
        getChildAt(2).setVisibility(passwordOnly ? View.GONE : View.VISIBLE);
    }

    public void setStepOneOnlyPassword() {
        showStep(1, true);
    }

    public void setStepTwo() {
        showStep(2, false);
    }

    public void setStepTwonlyPassword() {
        showStep(2, true);
    }

    public void setStepThree() {
        showStep(3, false);
    }
}
