package com.calvotec.tv.ui.activity;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: a FragmentActivity whose @BindView fields are bound by injectView.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Binds the @BindView fields through the activity's hand-written _ViewBinding class.
     */
    public void injectView() {
        ButterKnife.bind(this);
    }
}
