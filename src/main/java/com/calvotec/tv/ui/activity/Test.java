/*
 * Shows the activity_test layout and nothing else.
 */
package com.calvotec.tv.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calvotec.tv.R;

public class Test extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

}
