/*
 * Base fragment that inflates the layout a subclass names and then lets the subclass set up its
 * views, in that order.
 */
package com.syrania.keepsafe.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment system adds the view
        // itself. rootView is set before initViews so subclasses can look up views in it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }
}
