/*
 * Fragment that shows a fixed layout and sets up no views or listeners of its own.
 */
package com.syrania.keepsafe.lock;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.fragment.BaseFragment;

public class PasswordProtectFragment extends BaseFragment {
    @Override
    protected final int getLayoutId() {
        return R.layout.pm_fragment_password_protect;
    }

    @Override
    protected final void initViews() {
    }
}
