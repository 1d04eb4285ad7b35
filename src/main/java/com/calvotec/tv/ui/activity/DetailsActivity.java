/*
 * Shows the details layout; intent() packs the content to show into the launching Intent under
 * CONTENT.
 */
package com.calvotec.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvotec.tv.R;

import java.io.Serializable;

public class DetailsActivity extends BaseActivity {
    /**
     * Extra key shared by intent() and any code that reads the content back out of the Intent.
     */
    public static final String CONTENT = "content";

    public static Intent intent(Context context, Serializable content) {
        return new Intent(context, DetailsActivity.class).putExtra(CONTENT, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
    }
}
