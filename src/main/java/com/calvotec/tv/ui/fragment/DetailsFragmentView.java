/*
 * Builds a Leanback details screen for one content item and keeps its background image in step
 * with a remote info lookup. onCreate runs setupUi, which links a DetailPresenter and a
 * description presenter to each other and to this view. It then fills rowsAdapter with the
 * overview row (cover image and action buttons) followed by the character and relation rows the
 * presenter creates. onActivityCreated then calls player_api.php with the stored user's name and
 * password. If a backdrop comes back, its first URL is stored on the content detail and drawn as
 * the background. Clicks and activity results are passed to the presenter.
 */
package com.calvotec.tv.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.calvotec.api.ApiHelper;
import com.calvotec.domain.intercept.GlideManager;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.DetailCardView;
import com.calvotec.tv.MainApplication;
import com.calvotec.tv.R;
import com.calvotec.tv.data.model.enumeration.DetailsAction;
import com.calvotec.tv.ui.presenter.CharacterCardView;
import com.calvotec.tv.ui.presenter.CustomListRowPresenter;
import com.calvotec.tv.ui.presenter.DetailsViewDescriptionPresenter;
import com.calvotec.tv.ui.presenter.detail.DetailPresenter;
import com.calvotec.tv.ui.util.BackgroundManagerUtil;
import com.calvotec.tv.ui.view.DetailView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class DetailsFragmentView
        extends DetailsFragment implements DetailView, OnItemViewClickedListener, OnItemViewSelectedListener, DetailsViewDescriptionPresenter.OnDetailDescriptionListener {

    /**
     * Name given to FullWidthDetailsOverviewSharedElementHelper in setupUi; the cover image only
     * animates in as a shared element when the launching screen uses the same name.
     */
    public final static String TRANSITION_NAME = "t_for_transition";

    /**
     * Index 0 holds the DetailsOverviewRow added in setupUi, and getOverviewRow casts that slot,
     * so other rows must be added after it.
     */
    public ArrayObjectAdapter rowsAdapter;
    public DetailPresenter detailPresenter;
    public DetailsViewDescriptionPresenter descriptionPresenter;
    public UserPrefs userPrefs;
    /**
     * Stays null until onActivityCreated, yet changeBackground and onDestroy dereference it, so
     * neither may run before that callback.
     */
    public BackgroundManagerUtil backgroundManager = null;
    /**
     * The first onResume only sets this, because the background then arrives from the API
     * callback. Later resumes, such as returning from another activity, redraw the stored
     * background.
     */
    public boolean hasResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupUi creates detailPresenter, which onActivityCreated reads; userPrefs is created
        // after it, so setupUi cannot use userPrefs.
        setupUi();
        setupEventListeners();
        userPrefs = new UserPrefs(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backgroundManager = new BackgroundManagerUtil(getActivity());

        String contentId = detailPresenter.getContentDetail().getId();
        String username = userPrefs.getUser().getName();
        String password = userPrefs.getUser().getPassword();

        Log.d("DetailsFragmentView", "ID: " + contentId);

        // A new Retrofit client is built for this one lookup, using the base URL from ApiHelper
        // and a Gson converter that maps the JSON body onto ApiResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiHelper.getBaseUrl(getActivity()))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

        Call<ApiResponse> call;
        // Series and movies use the same endpoint but differ in the action value and in the id
        // parameter: series_id or vod_id.
        if (detailPresenter.isSeriesContent()) {
            Log.d("DetailsFragmentView", "El contenido es una serie.");
            call = apiService.getSeriesInfo(username, password, "get_series_info", contentId);
        } else {
            Log.d("DetailsFragmentView", "El contenido es una película.");
            call = apiService.getVodInfo(username, password, "get_vod_info", contentId);
        }

        // The request runs in the background; on Android, Retrofit delivers these callbacks on the
        // main thread, so changeBackground can update views directly.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse.Info info = response.body().info;
                    // Content without a backdrop keeps its current background
                    if (info == null || info.backdrop_path == null || info.backdrop_path.isEmpty()) {
                        return;
                    }
                    // Only the first backdrop is used; with three URLs in the list, index 0 wins.
                    String backgroundImageUrl = info.backdrop_path.get(0);
                    Log.d("DetailsFragmentView", "Background Image URL: " + backgroundImageUrl);

                    // Stored on the content detail so that later onResume calls redraw this same
                    // image through changeBackground.
                    detailPresenter.getContentDetail().setBackgroundImageUrl(backgroundImageUrl);
                    changeBackground(); // Set the background image
                } else {
                    // Non-2xx replies and empty bodies are only logged, and the background stays
                    // as it was.
                    Log.e("DetailsFragmentView", "Error in response: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.e("DetailsFragmentView", "API call failed: ", t);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            // Refresh background image again when resuming
            changeBackground();
        }
        hasResumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backgroundManager.releaseImage();
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Action items come from the overview row's actions adapter; DetailCardView items come
        // from the list rows the presenter adds.
        if (item instanceof Action) {
            // Action ids are the DetailsAction ids set in createActionButtons, cast from long to
            // int.
            detailPresenter.onActionClick((int) ((Action) item).getId());
        } else if (item instanceof DetailCardView) {
            // Position of the selected item inside the clicked list row, passed on only for
            // relation clicks.
            int index = ((ListRowPresenter.ViewHolder) rowViewHolder).getSelectedPosition();
            // The card's view class decides the handler: character cards go to onCharacterClick,
            // and any other DetailCardView is treated as a relation.
            if (itemViewHolder.view instanceof CharacterCardView) {
                detailPresenter.onCharacterClick((DetailCardView) item);
            } else {
                detailPresenter.onRelationClick(itemViewHolder, item, index);
            }
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
    }

    public void nextToActivity(@NonNull Class<?> actionActivity, boolean justActivity) {
        nextToActivity(actionActivity, justActivity, null);
    }

    /**
     * The bundle is optional. With justActivity, the host activity finishes after the new one
     * starts, so Back does not return to this screen.
     */
    public void nextToActivity(@NonNull Class<?> actionActivity, boolean justActivity, Bundle bundle) {
        Intent intent = new Intent(getActivity(), actionActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (justActivity) {
            getActivity().finish();
        }
    }


    @Override
    public void nextToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public Intent getDataIntent() {
        return getActivity().getIntent();
    }

    @Override
    public void onDetailCreated() {
        detailPresenter.analizeWhenIsShow(descriptionPresenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK reloads. It first reloads from the "entidad" string
        // extra, then, if present, again from the "play_list" list. An exception in the list step
        // is printed and leaves the first reload in place.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                detailPresenter.reloadCurrentContent(data.getStringExtra("entidad"));
                try {
                    if (data.hasExtra("play_list")) {
                        detailPresenter.reloadCurrentContent((ArrayList) data.getSerializableExtra("play_list"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public DetailsOverviewRow getOverviewRow() {
        return (DetailsOverviewRow) rowsAdapter.get(0);
    }

    @Override
    public ArrayObjectAdapter getArrayObjectAdapter() {
        return rowsAdapter;
    }

    @Override
    public ArrayObjectAdapter createActionButtons() {
        // Series get only a trailer action. Movies get a play action titled by the detail element,
        // then trailer and favorite actions when its flags allow. The favorite label follows the
        // current state: content already marked favorite shows favorite_remove.
        ArrayObjectAdapter adapterActions = new ArrayObjectAdapter();
        if (detailPresenter.isSeriesContent()) {
            adapterActions.add(new Action(DetailsAction.TRAILER.getId(), getResources().getString(R.string.watch_trailer)));
        } else {
            adapterActions.add(new Action(DetailsAction.PLAY.getId(), detailPresenter.getDetailElement().getActionButtonTitle()));

            if (detailPresenter.getDetailElement().isShowTrailer())
                adapterActions.add(new Action(DetailsAction.TRAILER.getId(), getResources().getString(R.string.watch_trailer)));

            if (detailPresenter.getDetailElement().isShowFavorite()) {
                adapterActions.add(new Action(DetailsAction.FAVORITE.getId(), detailPresenter.getContentDetail().isFavorite() ? getString(R.string.favorite_remove) : getString(R.string.favorite_add)));
            }
        }
        return adapterActions;
    }

    @Override
    public void setCoverImage(final DetailsOverviewRow row) {
        // The cover loads asynchronously. On failure the row falls back to the same movie icon
        // setupUi sets as a placeholder, so the row always shows an image.
        GlideManager.getDrawable(getActivity(), this.detailPresenter.getContentDetail().getCoverImageUrl(), new GlideManager.OnDrawable() {
            @Override
            public void onException(int e) {
                row.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_movie_white));
            }

            @Override
            public void onReady(Drawable drawable) {
                row.setImageDrawable(drawable);
            }
        });
    }

    public final void changeBackground() {
        // Redraws from whatever URL the content detail holds now, after the background manager's
        // delay.
        backgroundManager.updateBackgroundWithDelay(detailPresenter.getContentDetail().getBackgroundImageUrl());
    }
    @Override
    public void setupEventListeners() {
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
    }

    @Override
    public void setupUi() {
        MainApplication.setReload(false);
        descriptionPresenter = new DetailsViewDescriptionPresenter(getActivity(), this);
        detailPresenter = new DetailPresenter(getActivity());
        detailPresenter.addView(this);
        descriptionPresenter.setDetailCardView(detailPresenter.getDetailCardView());
        detailPresenter.setDetailDescription(descriptionPresenter);
        // The anonymous subclass recolours each new overview holder: the actions band gets primary
        // and the frame gets detail_view_background.
        FullWidthDetailsOverviewRowPresenter detailsViewRowPresenter = new FullWidthDetailsOverviewRowPresenter(descriptionPresenter) {
            @Override
            public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
                RowPresenter.ViewHolder holder = super.createRowViewHolder(parent);
                holder.view.findViewById(R.id.details_overview_actions_background).setBackgroundColor(ContextCompat.getColor(getActivity(),
                        R.color.primary));
                holder.view.findViewById(R.id.details_frame).setBackgroundColor(ContextCompat.getColor(getActivity(),
                        R.color.detail_view_background));
                return holder;
            }
        };
        FullWidthDetailsOverviewSharedElementHelper fullWidthHelper = new FullWidthDetailsOverviewSharedElementHelper();
        fullWidthHelper.setSharedElementEnterTransition(getActivity(), TRANSITION_NAME);
        detailsViewRowPresenter.setListener(fullWidthHelper);
        // The overview row stays out of the entrance transition. prepareEntranceTransition holds
        // the transition until startEntranceTransition runs in the delayed handler below.
        detailsViewRowPresenter.setParticipatingEntranceTransition(false);
        prepareEntranceTransition();
        ListRowPresenter listRowPresenter = new CustomListRowPresenter();
        listRowPresenter.setShadowEnabled(false);
        // Chooses a presenter by row class, so DetailsOverviewRow and ListRow entries in one
        // adapter render differently.
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsViewRowPresenter);
        presenterSelector.addClassPresenter(ListRow.class, listRowPresenter);
        listRowPresenter = new CustomListRowPresenter();
        listRowPresenter.setShadowEnabled(false);
        presenterSelector.addClassPresenter(ListRow.class, listRowPresenter);
        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        // Wraps the content detail. The placeholder icon shows until setCoverImage delivers the
        // real cover or the fallback.
        DetailsOverviewRow row = new DetailsOverviewRow(detailPresenter.getContentDetail());
        row.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_movie_white));
        setCoverImage(row);
        row.setActionsAdapter(createActionButtons());
        rowsAdapter.add(row);
        // Character rows and relation rows are created only after the overview row is at index 0.
        detailPresenter.createCharactersRelation();
        detailPresenter.createRelation();
        setAdapter(rowsAdapter);
        // For series, focus moves to position 1, the first row after the overview.
        if (detailPresenter.isSeriesContent()) {
            setSelectedPosition(1, true);
        }
        // Created on the main thread in onCreate, so the runnable runs there after 500 ms. It
        // starts the held entrance transition and shows the down arrow.
        new Handler().postDelayed(() -> {
            startEntranceTransition();
            detailPresenter.displayArrowDown();
        }, 500);
    }

    // Retrofit interface
    public interface ApiService {
        /**
         * Both calls are GET requests to player_api.php built from query parameters;
         * getVodInfo("u", "p", "get_vod_info", "42") requests
         * player_api.php?username=u&password=p&action=get_vod_info&vod_id=42.
         */
        @GET("player_api.php")
        Call<ApiResponse> getSeriesInfo(
                @Query("username") String username,
                @Query("password") String password,
                @Query("action") String action,
                @Query("series_id") String seriesId
        );

        @GET("player_api.php")
        Call<ApiResponse> getVodInfo(
                @Query("username") String username,
                @Query("password") String password,
                @Query("action") String action,
                @Query("vod_id") String vodId
        );
    }

    // API response model
    public class ApiResponse {
        /**
         * Gson fills this from the JSON "info" object; only backdrop_path is read, and other keys
         * are ignored.
         */
        public Info info;

        public class Info {
            /**
             * Field name matches the JSON key; holds backdrop image URLs, of which onResponse uses
             * the first.
             */
            public List<String> backdrop_path;
        }
    }
}
