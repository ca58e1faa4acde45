/*
 * Supplies a blank page for the charge screen's pager.
 */
package com.syrania.keepsafe.battery.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrania.keepsafe.battery.chargescreen.BaseBatteryFragment;

/**
 * The charge screen's blank first page: swiping to it closes the screen.
 */
public class EmptyFragment extends BaseBatteryFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates no layout and returns a bare View built from the inflater's context, so the
        // page shows nothing but its background.
        return new View(inflater.getContext());
    }
}
