/*
 * FragmentActivity base whose injectView binds this activity's ButterKnife-annotated views.
 */
package com.calvotec.tv.ui.activity;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

public class BaseActivity extends FragmentActivity {

    public void injectView() {
        ButterKnife.bind(this);
    }
}
