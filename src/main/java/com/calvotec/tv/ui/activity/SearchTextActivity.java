/*
 * Shows the text search layout and consumes the search key without acting on it.
 */
package com.calvotec.tv.ui.activity;

import android.os.Bundle;

import com.calvotec.tv.R;

public class SearchTextActivity extends BaseActivity {
  public final static String SEARCH_TEXT = "searchtext";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_text);

  }

  @Override
  public boolean onSearchRequested() {

    // Returning true consumes the search request, so nothing else handles it.
    return true;
  }
}
