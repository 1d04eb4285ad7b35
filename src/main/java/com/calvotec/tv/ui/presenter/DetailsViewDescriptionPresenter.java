/*
 * Binds a ContentDetail into an inflated detail layout and keeps references to its season spinner,
 * episode list, loading indicator and favorite/viewed markers so callers can change them after
 * binding. Each bind resets the view state: the loading indicator is shown and the episode list
 * and season row are hidden. It then fills text and rating and, only for shows, wires spinner
 * focus colouring and calls onDetailCreated. Callers then supply season labels through
 * createSeasonAdapter and an episode adapter through setEpisodeAdapter, which hides the loading
 * indicator and reveals the season row on the UI thread. Most setters need a bind to have run
 * first; only setArrowDownVisible and setEpisodeVisible check for null.
 */
package com.calvotec.tv.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.domain.preference.LanguagePrefs;
import com.calvotec.entity.DetailCardView;
import com.calvotec.tv.MainApplication;
import com.calvotec.tv.R;
import com.calvotec.tv.data.model.ContentDetail;
import com.calvotec.tv.ui.adapter.EpisodeListAdapter;
import com.calvotec.tv.util.ResourceCache;

public class DetailsViewDescriptionPresenter extends Presenter {

    private OnDetailDescriptionListener listener;
    private Context context;
    /**
     * The view fields below are reassigned on every bind from the holder just bound, so one
     * presenter instance tracks only the most recently bound detail view.
     */
    private View seasonView;
    private View episodeListContent;
    private View arrowDownView;
    private View loadingView;
    private Spinner seasonSpinner;

    private View favoriteView;
    private View viewedView;
    private DetailCardView detailCardView;

    private Activity activity;

    /**
     * Notified at the end of onBindViewHolder, and only for content whose isShow() is true.
     */
    public interface OnDetailDescriptionListener {
        void onDetailCreated();
    }
    private RecyclerView episodeRecycler;
    private ResourceCache resourceCache = new ResourceCache();

    public DetailsViewDescriptionPresenter(Context context, OnDetailDescriptionListener listener) {
        this.context = context;
        this.listener = listener;

        // The context must be an Activity; this cast sits outside the try, so any other context
        // makes the constructor throw ClassCastException.
        activity =  (Activity) context;

        try{
            ((MainApplication)activity.getApplication()).getSetting().getLinkReserved();

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_detail_view_content,null);
        return new ViewHolder(view);
    }

    /**
     * Needs a prior bind so seasonSpinner is set. Each label is the R.string.season text, a space
     * and the raw value, so "2" becomes that text followed by " 2". A null array or unbound
     * spinner throws, and the catch prints and swallows the error.
     */
    public void createSeasonAdapter(String[] seasons){
        try {
            String[] labelSeasons = new String[seasons.length];

            for (int i = 0; i < seasons.length; i++) {
                labelSeasons[i]  = String.format("%s %s",context.getString(R.string.season), seasons[i]);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, labelSeasons);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            seasonSpinner.setAdapter(adapter);

            seasonSpinner.setSelection(-1);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        TextView title = (TextView) resourceCache.getViewById(viewHolder.view, R.id.tv_title);
        TextView tvGenres = (TextView) resourceCache.getViewById(viewHolder.view, R.id.tv_genres);
        TextView tvYear = (TextView) resourceCache.getViewById(viewHolder.view, R.id.tv_year);
        RatingBar ratingBar = (RatingBar) resourceCache.getViewById(viewHolder.view, R.id.ratingBar);
        TextView tvRating = (TextView) resourceCache.getViewById(viewHolder.view, R.id.tv_rating);
        TextView tvPlot = (TextView) resourceCache.getViewById(viewHolder.view, R.id.tv_sipnosis);
        TextView tvUpperCardGenres = (TextView) resourceCache.getViewById(viewHolder.view, R.id.tv_upper_title);

        View ivDate = resourceCache.getViewById(viewHolder.view, R.id.iv_date);

        favoriteView = resourceCache.getViewById(viewHolder.view, R.id.ll_favorite);
        viewedView = resourceCache.getViewById(viewHolder.view, R.id.ll_view);

        loadingView = resourceCache.getViewById(viewHolder.view, R.id.v_loading);
        // Shown on every bind and cleared later by setEpisodeAdapter or
        // setLoadingProgressView(false).
        loadingView.setVisibility(View.VISIBLE);

        arrowDownView = resourceCache.getViewById(viewHolder.view, R.id.iv_arrow_down);
        episodeListContent = resourceCache.getViewById(viewHolder.view, R.id.epidode_list_content);
        // The episode list stays hidden until setEpisodeVisible(true) is called.
        episodeListContent.setVisibility(View.GONE);

        episodeRecycler = (RecyclerView) resourceCache.getViewById(viewHolder.view, R.id.rv_episode);
        episodeRecycler.setHasFixedSize(true);
        episodeRecycler.setLayoutManager(new LinearLayoutManager(context));

        seasonSpinner = (Spinner) resourceCache.getViewById(viewHolder.view, R.id.sp_season);

        seasonView = resourceCache.getViewById(viewHolder.view, R.id.ll_season);
        // The season row stays hidden until setEpisodeAdapter reveals it.
        seasonView.setVisibility(View.GONE);

        // The item must be a ContentDetail, or this cast throws.
        ContentDetail contentDetail = (ContentDetail) item;

        title.setText(contentDetail.getTitle());
        tvGenres.setText(contentDetail.getGenres());


        // The date icon and year are set only when a non-empty year is present.
        if (contentDetail.getYear() != null && !contentDetail.getYear().isEmpty()){
            ivDate.setVisibility(View.VISIBLE);
            tvYear.setText(contentDetail.getYear());
        }

        if (contentDetail.getMediaType() != null && !contentDetail.getMediaType().isEmpty()){
            tvUpperCardGenres.setVisibility(View.VISIBLE);
            tvUpperCardGenres.setText(contentDetail.getMediaType().toUpperCase());
        } else {
            tvUpperCardGenres.setVisibility(View.GONE);
        }

        try {
            String languageSelect = new LanguagePrefs(context).getLanguageSelect();

            // An empty preference or "spa" selects the Spanish synopsis, and any other value
            // selects the English one. If reading the preference throws, the plot text is left as
            // it was.
            if (languageSelect.isEmpty() || languageSelect.equals("spa")){
                tvPlot.setText(contentDetail.getSinopsis());
            } else {
                tvPlot.setText(contentDetail.getSinopsisEnglish());
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        // The bar receives half the rating, so a rating of 8 fills 4 on the bar. Ratings of zero
        // or below leave both views untouched.
        if (contentDetail.getRating() > 0) {
            tvRating.setVisibility(View.VISIBLE);
            tvRating.setText(String.valueOf(contentDetail.getRating()));

            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(contentDetail.getRating() / 2);
        }

        // INVISIBLE rather than GONE keeps the marker's space in the layout, so toggling does not
        // shift neighbouring views.
        favoriteView.setVisibility(contentDetail.isFavorite() ? View.VISIBLE : View.INVISIBLE);
        viewedView.setVisibility(contentDetail.isView() ? View.VISIBLE : View.INVISIBLE);

        // Non-show content stops here, with no spinner focus colouring, no onDetailCreated
        // callback and no focus request.
        if (!contentDetail.isShow()) return;

        // The season row background follows spinner focus: accent while focused, primary
        // otherwise.
        seasonSpinner.setOnFocusChangeListener((v, hasFocus) -> seasonView.setBackgroundColor(hasFocus ? ContextCompat.getColor(context, R.color.accent) : ContextCompat.getColor(context, R.color.primary)));
        this.listener.onDetailCreated();

        episodeRecycler.requestFocus();
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Calls made before any bind are ignored.
     */
    public void setArrowDownVisible(boolean visible){
        if (arrowDownView == null) return;
        arrowDownView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDetailCardView(DetailCardView detailCardView) {
        this.detailCardView = detailCardView;
    }

    /**
     * Posts to the UI thread, so callers may invoke it from a background callback. The catch
     * covers only the posting; an exception inside the runnable is not caught here.
     */
    public void setEpisodeAdapter(EpisodeListAdapter adapter){
        try {
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order matters: the adapter is attached before scrolling to the adapter's
                    // selected episode, and focus then moves to the spinner.
                    setLoadingProgressView(false);
                    seasonView.setVisibility(View.VISIBLE);
                    episodeRecycler.setAdapter(adapter);
                    episodeRecycler.scrollToPosition(adapter.getEpisodeSelectPosition());
                    seasonSpinner.requestFocus();
                    seasonSpinner.requestFocus(View.FOCUS_DOWN);
                }
            });
        } catch (Exception e ){
            e.printStackTrace();
        }
    }

    public void setEpisodeVisible(boolean visible){
        if (episodeListContent == null) return;
        episodeListContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFavoriteVisible(boolean favorite){
        favoriteView.setVisibility(favorite ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLoadingProgressView(boolean show){
        this.loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSeasonFocus(){
        this.seasonSpinner.requestFocus();
    }

    public void setSeasonOnSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener){
        this.seasonSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Posted to the UI thread. If the position differs from the current one, the Spinner fires the
     * listener given to setSeasonOnSelectedListener.
     */
    public void setSeasonSelect(int position){
        try {
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    seasonSpinner.setSelection(position);
                }
            });
        } catch (Exception e ){
            e.printStackTrace();
        }

    }

    public void setViewedVisible(boolean viewed){
        viewedView.setVisibility(viewed ? View.VISIBLE : View.INVISIBLE);
    }
}
