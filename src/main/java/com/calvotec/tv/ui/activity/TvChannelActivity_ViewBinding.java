/* Hand-written Butter Knife-style view binding of TvChannelActivity. */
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

/**
 * Fills TvChannelActivity's view fields from its layout and clears them again in unbind(); one
 * binding instance serves one bind and one unbind.
 */
public class TvChannelActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound; it is null after unbind(), which is how a second unbind()
   * is detected.
   */
  public TvChannelActivity target;

  @UiThread
  public TvChannelActivity_ViewBinding(TvChannelActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TvChannelActivity_ViewBinding(TvChannelActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, and the quoted text names the field in
    // that error. findRequiredViewAsType also casts to the given class, so a layout view of
    // another type fails here rather than later.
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
    // A second unbind() fails at once instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared so the binding holds no reference to the activity
    // afterwards.
    this.target = null;

    // Nulling every bound field lets the views be collected with the old window, and any later use
    // of a field fails with a NullPointerException.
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
