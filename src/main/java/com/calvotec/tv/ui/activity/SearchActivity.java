/*
 * Hosts SearchFragment from the search layout. The search key restarts this activity when the
 * fragment already has results, and otherwise starts recognition.
 */
package com.calvotec.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvotec.tv.R;
import com.calvotec.tv.ui.fragment.SearchFragment;

public class SearchActivity extends BaseActivity {
  public SearchFragment searchFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search);
    searchFragment = (SearchFragment) getFragmentManager().findFragmentById(R.id.search_fragment);
  }

  @Override
  public boolean onSearchRequested() {
    if (searchFragment.hasResults()) {
      startActivity(new Intent(this, SearchActivity.class));
    } else {
      searchFragment.startRecognition();
    }
    // Returns true in both cases, so the search request always counts as handled.
    return true;
  }
}
