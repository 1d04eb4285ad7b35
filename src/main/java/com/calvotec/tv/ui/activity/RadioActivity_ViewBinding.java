/*
 * Fills RadioActivity's view fields from its layout by resource id, the way Butter Knife bindings
 * do, and clears them again on unbind. The one-argument constructor uses the window's decor view
 * as the search root. Each required lookup fails with an exception that names the field when the
 * id is missing or the view has the wrong type. unbind nulls every bound field and may be called
 * only once. RadioActivity.setPlayRadio checks fragment for null, which stops it from using views
 * after unbind.
 */
package com.calvotec.tv.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvotec.tv.R;

public class RadioActivity_ViewBinding implements Unbinder {
  public RadioActivity target;

  @UiThread
  public RadioActivity_ViewBinding(RadioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RadioActivity_ViewBinding(RadioActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the exception raised when the view is missing or has
    // the wrong type.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_tv_list, "field 'recycler'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.loading, "field 'progressBar'");
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.categoryView = Utils.findRequiredView(source, R.id.iv_category, "field 'categoryView'");
    target.searchView = Utils.findRequiredView(source, R.id.iv_search, "field 'searchView'");
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error_title, "field 'tvError'", TextView.class);
    target.fragment = Utils.findRequiredView(source, R.id.fragment_player, "field 'fragment'");
    target.tvCurrentNumber = Utils.findRequiredViewAsType(source, R.id.tv_current_number, "field 'tvCurrentNumber'", TextView.class);
    target.tvCurrentTitle = Utils.findRequiredViewAsType(source, R.id.tv_current_title, "field 'tvCurrentTitle'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'flag'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", ImageView.class);
    target.waveImage = Utils.findRequiredViewAsType(source, R.id.iv_audio_wave, "field 'waveImage'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fourteen fields bound in the constructor are cleared, so the activity stops holding the
    // views.
    target.recycler = null;
    target.progressBar = null;
    target.tvCategory = null;
    target.categoryView = null;
    target.searchView = null;
    target.errorView = null;
    target.tvError = null;
    target.fragment = null;
    target.tvCurrentNumber = null;
    target.tvCurrentTitle = null;
    target.flag = null;
    target.playButton = null;
    target.waveImage = null;
    target.tvInfo = null;
  }
}
