/*
 * Fills TvChannelActivity's view fields from its layout by resource id, the way Butter Knife
 * bindings do, and clears them again on unbind. The one-argument constructor uses the window's
 * decor view as the search root. Each required lookup fails with an exception that names the
 * field when the id is missing or the view has the wrong type. unbind nulls every bound field and
 * may be called only once.
 */
package com.calvotec.tv.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvotec.tv.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class TvChannelActivity_ViewBinding implements Unbinder {
  public TvChannelActivity target;

  @UiThread
  public TvChannelActivity_ViewBinding(TvChannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TvChannelActivity_ViewBinding(TvChannelActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the exception raised when the view is missing or has
    // the wrong type.
    target.searchView = Utils.findRequiredView(source, R.id.iv_search, "field 'searchView'");
    target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_tv_list, "field 'recycler'", RecyclerView.class);
    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'categoryRecyclerView'", RecyclerView.class);
    target.guideRecycler = Utils.findRequiredViewAsType(source, R.id.rv_tv_guide, "field 'guideRecycler'", RecyclerView.class);
    target.fragment = Utils.findRequiredView(source, R.id.fragment_player, "field 'fragment'");
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error_title, "field 'tvError'", TextView.class);
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.progressBar = Utils.findRequiredView(source, R.id.loading, "field 'progressBar'");
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvCurrentTitle = Utils.findRequiredViewAsType(source, R.id.tv_current_title, "field 'tvCurrentTitle'", TextView.class);
    target.tvCurrentNumber = Utils.findRequiredViewAsType(source, R.id.tv_current_number, "field 'tvCurrentNumber'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'flag'", ImageView.class);
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
    target.youtubeLayout = Utils.findRequiredViewAsType(source, R.id.youtube_layout, "field 'youtubeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvChannelActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.recycler = null;
    target.categoryRecyclerView = null;
    target.guideRecycler = null;
    target.fragment = null;
    target.tvError = null;
    target.errorView = null;
    target.progressBar = null;
    target.tvCategory = null;
    target.tvCurrentTitle = null;
    target.tvCurrentNumber = null;
    target.flag = null;
    target.youTubePlayerView = null;
    target.youtubeLayout = null;
  }
}
