/*
 * Plays a chosen radio station and lets the user pick stations by list, category menu, search or
 * previous/next buttons. onCreate binds the views, prepares the list, buttons and the embedded
 * PlayerView, and only then creates RadioPlayerPresenter and registers this activity with it. The
 * presenter drives the screen through the RadioPlayerView callbacks: adapters, progress, errors,
 * category titles and setPlayRadio, which hands the stream link to the PlayerView presenter.
 * Player callbacks flip the shared paused flag that picks the play/pause icon and the wave
 * animation. Keys go to the player presenter while listVisible is true, and otherwise fall through
 * to onKeyDown.
 */
package com.calvotec.tv.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvotec.domain.intercept.GlideManager;
import com.calvotec.entity.Radio;
import com.calvotec.tv.R;
import com.calvotec.tv.player.PlayerView;
import com.calvotec.tv.player.presenter.PlayerPresenterListener;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialog;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialogCallback;
import com.calvotec.tv.ui.fragment.GridLayoutManagerCustom;
import com.calvotec.tv.ui.presenter.RadioPlayerPresenter;
import com.calvotec.tv.ui.view.RadioPlayerView;

import java.util.Timer;
import java.util.TimerTask;

public class RadioActivity extends BaseActivity implements RadioPlayerView, View.OnClickListener, PopupMenu.OnMenuItemClickListener, PlayerPresenterListener {
  @BindView(R.id.fragment_player)
  public View fragment;
  @BindView(R.id.tv_current_number)
  public TextView tvCurrentNumber;
  @BindView(R.id.tv_current_title)
  public TextView tvCurrentTitle;
  @BindView(R.id.iv_logo)
  public ImageView flag;
  @BindView(R.id.rv_tv_list)
  public RecyclerView recycler;
  @BindView(R.id.loading)
  public View progressBar;
  @BindView(R.id.error_view)
  public View errorView;
  @BindView(R.id.tv_error_title)
  public TextView tvError;
  @BindView(R.id.tv_category)
  public TextView tvCategory;
  @BindView(R.id.iv_category)
  public View categoryView;
  @BindView(R.id.iv_search)
  public View searchView;
  @BindView(R.id.iv_audio_wave)
  public ImageView waveImage;
  @BindView(R.id.tv_info)
  public TextView tvInfo;
  @BindView(R.id.play_button)
  public ImageView playButton;

  /**
   * Assigned at the end of onCreate; adminOptionFocus writes its radioListFocus field, so that
   * method needs this already set.
   */
  public RadioPlayerPresenter presenter;
  public PlayerView playerView;
  /**
   * Starts false and is not changed here; while true, dispatchKeyEvent routes keys to the player
   * presenter and the MENU key no longer opens the category menu.
   */
  public boolean listVisible = false;
  /**
   * Starts true, is reset to true for every new station in setPlayRadio, is inverted by
   * onPlayerStateReady and is overwritten by onHideStateReady.
   */
  public boolean paused = true;
  public PopupMenu categoryPopupMenu;

  // Hides the info text and schedules the next hide message
  @SuppressLint("HandlerLeak")
  public Handler hideInfoHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // After a what=1 message hides tvInfo, hideInfo queues another what=1 message 3000 ms
        // later, so tvInfo is hidden again every 3 seconds until onDestroy removes them.
        case 1:
          tvInfo.setVisibility(View.GONE);
          hideInfo();
          break;
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_radio_channel);
    // injectView has to run before setupViews, because setupViews reads the bound fields and would
    // fail on nulls.
    injectView();
    setupViews();
    presenter = new RadioPlayerPresenter();
    presenter.addView(this);
  }

  public final void setupViews() {
    GridLayoutManagerCustom gridLayoutManager = new GridLayoutManagerCustom(this, 1);
    // Moving focus left out of the list makes the header controls focusable again, so the D-pad
    // can reach them.
    gridLayoutManager.setOnFocusListener(direction -> {
      if (direction == View.FOCUS_LEFT) {
        adminOptionFocus(true);
      }
    });
    recycler.setLayoutManager(gridLayoutManager);
    recycler.setHasFixedSize(true);
    categoryView.setOnClickListener(this);
    searchView.setOnClickListener(this);
    findViewById(R.id.iv_repeat).setOnClickListener(this);
    categoryPopupMenu = new PopupMenu(this, categoryView);
    categoryPopupMenu.setOnMenuItemClickListener(this);
    // playerView has no binding and is looked up directly; this activity becomes its listener, and
    // its controller is kept hidden.
    playerView = findViewById(R.id.playerview);
    playerView.getPresenter().setPlayerPresenterListener(this);
    playerView.getPresenter().setNoShowController(true);
    playButton.setClickable(true);
    playButton.setOnClickListener(this);
    setupTvFocus();
    // The wave starts out visible, to match paused starting as true.
    setWaveAnimation(true);
  }

  public final void setupTvFocus() {
    // The header controls are made clickable and focusable only in television UI mode, where they
    // are reached by D-pad.
    if (!isTelevisionMode()) return;
    categoryView.setClickable(true);
    categoryView.setFocusable(true);
    searchView.setClickable(true);
    searchView.setFocusable(true);
    findViewById(R.id.iv_repeat).setClickable(true);
    findViewById(R.id.iv_repeat).setFocusable(true);
  }

  @Override
  public void adminOptionFocus(boolean enable) {
    // Focus on the three header controls and the presenter's radioListFocus flag are kept in step;
    // iv_search here is the same view as searchView.
    categoryView.setFocusable(enable);
    findViewById(R.id.iv_search).setFocusable(enable);
    findViewById(R.id.iv_repeat).setFocusable(enable);
    presenter.radioListFocus = enable;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    playerView.getPresenter().onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    playerView.getPresenter().onPause();
  }

  @Override
  public void onDestroy() {
    // The player is released before super.onDestroy, while the view tree still exists.
    playerView.getPresenter().releasePlayer();
    hideInfoHandler.removeMessages(1);
    super.onDestroy();
  }

  @Override
  public Context getViewContext() {
    return this;
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void finishActivity() {
    playerView.getPresenter().finishActivity(true);
  }

  public void nextToActivity(@NonNull Class<?> activity, boolean finishThis, Bundle bundle) {

  }

  public void nextToActivity(@NonNull Class<?> activity, boolean finishThis) {

  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    // swapAdapter with true drops and recycles the old item views; focus then moves into the list
    // so D-pad navigation starts there.
    recycler.swapAdapter(adapter, true);
    recycler.requestFocus();
  }

  @Override
  public void setProgressVisibility(boolean visible) {
    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    // Any visible error view is hidden whenever progress is shown or hidden.
    if (errorView.getVisibility() == View.VISIBLE) {
      setErrorVisibility(false);
    }
  }

  @Override
  public void setErrorVisibility(boolean visible) {
    errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setErrorView(String title) {
    setErrorVisibility(true);
    tvError.setText(title);
  }

  @Override
  public void setCategoryTitle(String title) {
    tvCategory.setText(title);
  }

  @Override
  public void setPlayRadio(final Radio radio) {
    // fragment becomes null once the bindings are cleared, so calls that arrive after that change
    // nothing.
    if (fragment == null) return;
    String number = String.valueOf(radio.getNumber());
    tvCurrentNumber.setText(number);
    tvCurrentTitle.setText(radio.getTitle());
    setWaveAnimation(false);
    try {

      // The title is "number - title": station 7 titled "Jazz" gives "7 - Jazz". Errors here are
      // only printed, so the logo update below still runs.
      playerView.getPresenter()
          .initializePlayerManual(String.format("%s - %s", number, radio.getTitle()), radio.getLink(), radio.getImage(), radio.getId(), "RADIO");
      playerView.getPresenter().setTitlesText(radio.getTitle(), radio.getNumber(), listVisible);
    } catch (Exception e) {
      e.printStackTrace();
    }
    setMediaPlayerManualInfo();
    // Setting paused to true makes the next onPlayerStateReady show the play icon and the wave,
    // and then set paused to false.
    paused = true;
    try {
      // The old logo is cleared first, so a station with no image, or one whose load fails, shows
      // a blank logo rather than the previous station's logo.
      flag.setImageDrawable(null);
      playerView.getPresenter().setImageFlag(null);
      if (radio.getImage() != null && !radio.getImage().isEmpty()) {
        GlideManager.getDrawable(this, radio.getImage(), new GlideManager.OnDrawable() {
          @Override
          public void onException(int msg) {

          }

          @Override
          public void onReady(Drawable drawable) {
            flag.setImageDrawable(drawable);
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showCategoryMenu() {
    // The one-shot Timer fires after 500 ms on its own thread, which it then ends, and the menu
    // work is posted back to the UI thread. An empty menu is never shown. Otherwise the
    // presenter's current category index is checked, so that index must be below the menu size.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        timer.cancel();
        runOnUiThread(() -> {
          presenter.createCategoryItems(categoryPopupMenu);
          if (categoryPopupMenu.getMenu().size() <= 0) return;
          categoryPopupMenu.getMenu().getItem(presenter.getCurrentIndexCategorySelect()).setChecked(true);
          categoryPopupMenu.show();
        });
      }
    }, 500);
  }

  @Override
  public void scrollListToPosition(int selectedPosition, boolean focusCategory) {
    try {

      if (recycler != null) {
        recycler.scrollToPosition(selectedPosition);
        // After scrolling, the header controls become focusable again; with focusCategory set to
        // true, focus also moves to the category button.
        adminOptionFocus(true);
        if (focusCategory) {
          categoryView.requestFocus();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void searchViewFocus() {
    searchView.requestFocus();
  }

  @Override
  public void showErrorDialog(String message) {
    // Both dialog buttons close the activity, and because the dialog cannot be cancelled, one of
    // them has to be pressed.
    AlertDialog alert = AlertDialog.newInstance(new AlertDialogCallback() {
      @Override
      public void onAlertDialogAllow() {
        finish();
      }

      @Override
      public void onAlertDialogCancel() {
        finish();
      }
    }, false);
    Bundle bundle = new Bundle();
    bundle.putString("message", message);
    alert.setArguments(bundle);
    alert.setCancelable(false);
    alert.show(getSupportFragmentManager(), null);
  }

  @Override
  public void onShowController() {
    setMediaPlayerManualInfo();
  }

  @Override
  public void setMediaPlayerManualInfo() {

  }

  public final void setWaveAnimation(boolean show) {
    try {
      if (!show) {
        // INVISIBLE keeps the wave's layout space. adjustVolume treats this state as "no volume
        // info".
        waveImage.setVisibility(View.INVISIBLE);
        return;
      }
      waveImage.setVisibility(View.VISIBLE);
      // The GIF resource is loaded again on every call with show set to true.
      Glide.with(this).load(R.mipmap.audio_wave)
          .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(waveImage);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void adjustVolume(boolean increase) {
    playerView.getPresenter().setVolume(increase);
    // The volume text, shown as "<volume label>: <value>", appears only while the wave is on
    // screen.
    if (waveImage.getVisibility() == View.INVISIBLE) return;
    showInfo(String.format("%s: %s", getString(R.string.volume), String.valueOf(playerView.getPresenter().getVolume())));
  }

  public final void showInfo(String message) {
    tvInfo.setText(message);
    tvInfo.setVisibility(View.VISIBLE);
    // Earlier hide messages stay queued, so quick repeated calls can hide the newer text sooner
    // than 2000 ms after it was set.
    hideInfoHandler.sendMessageDelayed(hideInfoHandler.obtainMessage(1), 2000);
  }

  @Override
  @SuppressLint("RestrictedApi")
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (playerView != null && listVisible) {
      // Only the first ACTION_DOWN of a press counts, so a held BACK key asks to exit once. When
      // the player controller is visible, BACK goes to mediaKeyEvent like every other key.
      boolean isDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isDown && listVisible) {
        if (!playerView.getPresenter().isControllerVisible()) {
          confirmExit();
          return true;
        }
      }
      return playerView.getPresenter().mediaKeyEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // REWIND and FAST_FORWARD act as volume down and up here. The method always returns false, so
    // the key is reported as not consumed.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (event.getRepeatCount() == 0) confirmExit();
        break;
      case KeyEvent.KEYCODE_MEDIA_REWIND:
        adjustVolume(false);
        break;
      case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
        adjustVolume(true);
        break;
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
        togglePlayback();
        break;
      case KeyEvent.KEYCODE_MENU:
        if (!listVisible) showCategoryMenu();
        break;
    }
    return false;
  }

  @Override
  public void onPlayerStateReady() {
    // With paused set to true, the play icon and the wave are shown; with it false, the pause icon
    // appears and the wave hides. Each call then inverts paused.
    if (paused) {
      playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_circle_outline));
      setWaveAnimation(true);
    } else {
      playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_circle_outline));
      setWaveAnimation(false);
    }
    paused = !paused;
  }

  @Override
  public void onHideStateReady(boolean finish) {
    // The wave is shown exactly when finish is true.
    paused = finish;
    setWaveAnimation(paused);
  }

  public final void confirmExit() {
    presenter.showExitDialog();
  }

  public final void hideInfo() {
    // The new message is obtained before the queued what=1 messages are removed; since it is not
    // queued yet, it survives the removal. One hide is then pending, 3000 ms from now.
    Message msg = hideInfoHandler.obtainMessage(1);
    hideInfoHandler.removeMessages(1);
    hideInfoHandler.sendMessageDelayed(msg, 3000);
  }

  @Override
  public void onClickPreviousListener() {
    // false asks the presenter for the previous channel and true for the next.
    presenter.getChannelByBehavior(false);
  }

  @Override
  public void onClickNextListener() {
    presenter.getChannelByBehavior(true);
  }

  @Override
  public void onReloadStream() {
    presenter.setRadio();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // The repeat button steps to the previous channel.
      case R.id.iv_repeat:
        presenter.channelPrevious();
        break;
      case R.id.iv_category:
        showCategoryMenu();
        break;
      case R.id.play_button:
        togglePlayback();
        break;
      case R.id.iv_search:
        presenter.searchAction();
        break;
    }
  }

  @Override
  public void callThread() {
    // loadList runs on a new plain thread, off the UI thread, so any UI work it causes must be
    // posted back.
    new Thread(() -> presenter.loadList()).start();
  }

  public final void togglePlayback() {
    playerView.getPresenter().playOrPause();
  }

  public final boolean isTelevisionMode() {
    UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
    return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    // The category is chosen by the item's title text, so two items with the same title cannot be
    // told apart.
    presenter.categorySelection(menuItem.getTitle().toString());
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only grantResults is forwarded; requestCode and permissions are dropped.
    playerView.getPresenter().onRequestPermissionsResult(grantResults);
  }

  @Override
  public void onPlayerErrorListener(String error) {

  }

}
