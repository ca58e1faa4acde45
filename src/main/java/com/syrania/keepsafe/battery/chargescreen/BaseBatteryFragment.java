package com.syrania.keepsafe.battery.chargescreen;

import android.support.v4.app.Fragment;

/**
 * A page of the charge screen.
 */
public class BaseBatteryFragment extends Fragment {
}
