/*
 * Backs the details screen for the movie or series passed in the activity intent. addView must run
 * first: it reads the content, builds its ContentDetail, and takes the favorite and viewed flags
 * from the local history store. The screen then asks it for action labels and for the cast and
 * related rows. For series it also asks for season and episode lists, which EpisodeListPresenter
 * builds and reports back through the listener callbacks. Play and trailer actions open
 * PlayerActivity. Favorite toggles go through FavoriteProvider, whose success callback updates
 * either the content or the matching episode, and reloadCurrentContent re-reads history after
 * playback.
 */
package com.calvotec.tv.ui.presenter.detail;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.calvotec.api.provider.FavoriteProvider;
import com.calvotec.entity.Content;
import com.calvotec.entity.DetailCardView;
import com.calvotec.entity.Episode;
import com.calvotec.entity.Movie;
import com.calvotec.entity.Serie;
import com.calvotec.tv.MainApplication;
import com.calvotec.tv.R;
import com.calvotec.tv.data.dbo.HistoryDbo;
import com.calvotec.tv.data.model.ContentDetail;
import com.calvotec.tv.data.model.enumeration.DetailsAction;
import com.calvotec.tv.ui.activity.DetailsActivity;
import com.calvotec.tv.ui.activity.PlayerActivity;
import com.calvotec.tv.ui.adapter.EpisodeListAdapter;
import com.calvotec.tv.ui.presenter.DetailCardPresenter;
import com.calvotec.tv.ui.presenter.DetailsViewDescriptionPresenter;
import com.calvotec.tv.ui.presenter.EpisodeListPresenter;
import com.calvotec.tv.ui.view.DetailView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailPresenter implements EpisodeListPresenter.OnEpisodeDetailListener, AdapterView.OnItemSelectedListener,
        FavoriteProvider.OnFavoriteProviderCallback {

    private final Context context;
    /**
     * The local history store, the source of the favorite, viewed and position flags.
     */
    private final HistoryDbo historyDbo = new HistoryDbo();
    private final FavoriteProvider favoriteProvider;
    private DetailView view;
    private DetailsViewDescriptionPresenter descriptionPresenter;
    /**
     * The Serie or Movie from the intent; any other type fails with a ClassCastException in
     * addView.
     */
    private Serializable content;
    private ContentDetail contentDetail;
    private String trailer;
    private List<String> cast;
    /**
     * Related items in the order their cards are added, so a card's index in the related row maps
     * straight back into this list.
     */
    private List<? extends Serializable> related;
    private EpisodeListPresenter episodeListPresenter;
    private EpisodeListAdapter episodeAdapter;
    /**
     * Episodes of the season shown, replaced whenever EpisodeListPresenter reports a new adapter;
     * empty until then.
     */
    private List<Episode> episodes = new ArrayList<>();

    public DetailPresenter(Context context) {
        this.context = context;
        favoriteProvider = new FavoriteProvider(context);
    }

    public void addView(DetailView view) {
        this.view = view;
        content = view.getDataIntent().getSerializableExtra(DetailsActivity.CONTENT);
        contentDetail = detailOf(content);
        if (content instanceof Serie) {
            trailer = ((Serie) content).getTrailer();
            cast = ((Serie) content).getCast();
            related = ((Serie) content).getRelated();
        } else {
            trailer = ((Movie) content).getTrailer();
            cast = ((Movie) content).getCast();
            related = ((Movie) content).getRelated();
        }
        DetailCardView history = historyDbo.getById(contentDetail.getId());
        // No history record means neither favorite nor viewed.
        contentDetail.setFavorite(history != null && history.isCvFavorite());
        contentDetail.setView(history != null && history.isCvView());
    }

    public ContentDetail getContentDetail() {
        return contentDetail;
    }

    public DetailCardView getDetailCardView() {
        return cardOf(contentDetail);
    }

    public boolean isSeriesContent() {
        return contentDetail.isShow();
    }

    public void setDetailDescription(DetailsViewDescriptionPresenter descriptionPresenter) {
        this.descriptionPresenter = descriptionPresenter;
    }

    public DetailElement getDetailElement() {
        return new DetailElement(context.getString(R.string.detail_play), hasTrailer());
    }

    private boolean hasTrailer() {
        return trailer != null && !trailer.isEmpty();
    }

    /** The trailer plays under its link as id, so its history stays apart from the content's. */
    public void onActionClick(int action) {
        if (action == DetailsAction.PLAY.getId()) {
            List<Content> contents = ((Movie) content).getContents();
            if (contents == null || contents.isEmpty()) return;
            // Play opens the movie's first content for a result, with request code 1, under the
            // content's id; with no contents nothing happens.
            view.nextToActivityForResult(PlayerActivity.intent(context, contents.get(0), contentDetail.getId(), contentDetail.getTitle(), "Movie", null), 1);
        } else if (action == DetailsAction.TRAILER.getId() && hasTrailer()) {
            Content trailerContent = new Content();
            trailerContent.setLink(trailer);
            // A link containing "youtu" is flagged as a YouTube link.
            trailerContent.setYoutube(trailer.contains("youtu"));
            context.startActivity(PlayerActivity.intent(context, trailerContent, trailer, contentDetail.getTitle(), "Trailer", null));
        } else if (action == DetailsAction.FAVORITE.getId()) {
            // Toggles against the current flag; the visible state changes only once
            // onProviderSuccess reports back.
            if (contentDetail.isFavorite()) favoriteProvider.remove(contentDetail.getId(), this);
            else favoriteProvider.create(contentDetail, this);
        }
    }

    public void onCharacterClick(DetailCardView detailCardView) {
    }

    public void onRelationClick(Presenter.ViewHolder itemViewHolder, Object item, int index) {
        // index is the card position in the related row built by createRelation, which adds cards
        // in the order of related.
        context.startActivity(DetailsActivity.intent(context, related.get(index)));
    }

    public void analizeWhenIsShow(DetailsViewDescriptionPresenter descriptionPresenter) {
        this.descriptionPresenter = descriptionPresenter;
        descriptionPresenter.setEpisodeVisible(true);
        // Only valid for series content, since the content is cast to Serie.
        episodeListPresenter = new EpisodeListPresenter(context, (Serie) content);
        episodeListPresenter.setOnEpisodeDetailListener(this);
        descriptionPresenter.createSeasonAdapter(episodeListPresenter.getSeasons());
        descriptionPresenter.setSeasonOnSelectedListener(this);
    }

    public void reloadCurrentContent(String id) {
        DetailCardView history = historyDbo.getById(id);
        // Nothing changes when the played item left no history record.
        if (history == null) return;
        MainApplication.setReload(true);
        if (!isSeriesContent()) {
            contentDetail.setView(history.isCvView());
            descriptionPresenter.setViewedVisible(history.isCvView());
            return;
        }
        // For series the id belongs to an episode. Every episode with that id in the current
        // season list gets its viewed flag and saved position, with the long position cast to int.
        for (Episode episode : episodes) {
            if (!episode.getId().equals(id)) continue;
            episode.setViewed(history.isCvView());
            episode.setPosition((int) history.getCvPosition());
        }
        if (episodeAdapter != null) episodeAdapter.notifyDataSetChanged();
    }

    public void reloadCurrentContent(ArrayList<String> ids) {
        // Each id is looked up in history on its own, and ids without a record are skipped.
        for (String id : ids) reloadCurrentContent(id);
    }

    public void createCharactersRelation() {
        if (cast == null || cast.isEmpty()) return;
        // The character flag makes DetailCardPresenter render these cards as name-only
        // CharacterCardView cards.
        ArrayObjectAdapter cards = new ArrayObjectAdapter(new DetailCardPresenter(true));
        for (String name : cast) {
            DetailCardView card = new DetailCardView();
            card.setCvTitle(name);
            cards.add(card);
        }
        view.getArrayObjectAdapter().add(new ListRow(new HeaderItem(context.getString(R.string.detail_cast)), cards));
    }

    public void createRelation() {
        ArrayObjectAdapter cards = new ArrayObjectAdapter(new DetailCardPresenter(false));
        if (related != null) for (Serializable item : related) cards.add(cardOf(detailOf(item)));
        // An empty related row is dropped for movies but still added for series.
        if (cards.size() == 0 && !isSeriesContent()) return;
        view.getArrayObjectAdapter().add(new ListRow(new HeaderItem(context.getString(R.string.detail_related)), cards));
    }

    public void displayArrowDown() {
        // The arrow shows only for series.
        descriptionPresenter.setArrowDownVisible(isSeriesContent());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is passed on as the index of the season to load.
        episodeListPresenter.onSeasonSelect(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onAdapterCreated(EpisodeListAdapter adapter, List<Episode> episodes) {
        // Keeps the adapter and the list, so history and favorite updates can patch episodes in
        // place.
        this.episodeAdapter = adapter;
        this.episodes = episodes;
        descriptionPresenter.setEpisodeAdapter(adapter);
    }

    @Override
    public void onPlayMedia(Episode episode) {
        // Episode contents are selected using the app setting's reserved link; if none remain,
        // nothing is played.
        List<Content> contents = episode.getContents(MainApplication.getInstance().getSetting().getLinkReserved());
        if (contents.isEmpty()) return;
        view.nextToActivityForResult(PlayerActivity.intent(context, contents.get(0), episode.getId(), episode.getTitle(), "Serie", episode.getSerieId()), 1);
    }

    @Override
    public void onFavorite(Episode episode) {
        // The same toggle as the content's favorite, keyed by the episode id.
        if (episode.isFavorite()) favoriteProvider.remove(episode.getId(), this);
        else favoriteProvider.create(episode, this);
    }

    @Override
    public void onSeasonFocus() {
        descriptionPresenter.setSeasonFocus();
    }

    @Override
    public void onEpisodeFail(String message) {
        descriptionPresenter.setLoadingProgressView(false);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onEpisodeLoad(int season) {
        descriptionPresenter.setSeasonSelect(season);
    }

    @Override
    public void onRemoveHistory(String episodeId) {
        historyDbo.deleteById(episodeId);
    }

    @Override
    public void onProviderSuccess(String id, Object detailCardView, boolean favorite) {
        // Marks the app for reload on every successful change, whether to the content or to an
        // episode.
        MainApplication.setReload(true);
        // An id other than the content's means the change was for an episode, so only matching
        // episodes are updated and redrawn.
        if (!id.equals(contentDetail.getId())) {
            for (Episode episode : episodes) {
                if (episode.getId().equals(id)) episode.setFavorite(favorite);
            }
            if (episodeAdapter != null) episodeAdapter.notifyDataSetChanged();
            return;
        }
        contentDetail.setFavorite(favorite);
        descriptionPresenter.setFavoriteVisible(favorite);
        // Relabels the FAVORITE action and notifies only that slot, so the button text follows the
        // new state.
        ArrayObjectAdapter actions = (ArrayObjectAdapter) view.getOverviewRow().getActionsAdapter();
        for (int i = 0; i < actions.size(); i++) {
            Action action = (Action) actions.get(i);
            if (action.getId() != DetailsAction.FAVORITE.getId()) continue;
            action.setLabel1(context.getString(favorite ? R.string.favorite_remove : R.string.favorite_add));
            actions.notifyArrayItemRangeChanged(i, 1);
        }
    }

    @Override
    public void onProviderException(Throwable error) {
        Log.e("DetailPresenter", "Favorite not changed", error);
    }

    private static ContentDetail detailOf(Object content) {
        // Anything that is not a Serie is taken as a Movie.
        return content instanceof Serie ? new ContentDetail((Serie) content) : new ContentDetail((Movie) content);
    }

    /**
     * Copies the detail's id, title, cover, media type and flags; used both for the content itself
     * and for related cards.
     */
    private static DetailCardView cardOf(ContentDetail detail) {
        DetailCardView card = new DetailCardView();
        card.setCvId(detail.getId());
        card.setCvTitle(detail.getTitle());
        card.setCvImage(detail.getCoverImageUrl());
        card.setCvMediaType(detail.getMediaType());
        card.setCvFavorite(detail.isFavorite());
        card.setCvView(detail.isView());
        return card;
    }

    /**
     * Values the screen uses to build its action buttons: the play label, whether a trailer action
     * appears, and a favorite action that is always shown.
     */
    public static class DetailElement {
        private final String actionButtonTitle;
        private final boolean showTrailer;

        DetailElement(String actionButtonTitle, boolean showTrailer) {
            this.actionButtonTitle = actionButtonTitle;
            this.showTrailer = showTrailer;
        }

        public String getActionButtonTitle() {
            return actionButtonTitle;
        }

        public boolean isShowTrailer() {
            return showTrailer;
        }

        public boolean isShowFavorite() {
            return true;
        }
    }
}
