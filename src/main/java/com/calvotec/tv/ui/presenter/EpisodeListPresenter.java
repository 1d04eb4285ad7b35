/*
 * Loads a series' episodes through SerieEpisode and, for one season at a time, builds an
 * EpisodeListAdapter that it hands to the OnEpisodeDetailListener. The constructor starts loading
 * at once, and the results come back through onEpisodeSuccess or onEpisodeFailure, which call the
 * listener, so setOnEpisodeDetailListener must be set before the provider answers. On success,
 * watch history is merged into the episodes and the highest season with a viewed episode is found.
 * The owner is then asked to select that season, or season "1" is loaded directly. Clicks, long
 * clicks and season focus from the adapter are forwarded to the listener.
 */
package com.calvotec.tv.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.calvotec.domain.factory.HistoryFactory;
import com.calvotec.entity.Content;
import com.calvotec.entity.DetailCardView;
import com.calvotec.entity.Episode;
import com.calvotec.entity.Serie;
import com.calvotec.tv.MainApplication;
import com.calvotec.tv.data.logic.relation.SerieEpisode;
import com.calvotec.tv.data.provider.base.Interface.EpisodeProviderCallback;
import com.calvotec.tv.ui.adapter.EpisodeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListPresenter implements EpisodeListAdapter.OnEpisodeListListener, EpisodeProviderCallback {

    private OnEpisodeDetailListener detailListener;

    private Context context;

    private Serie serie;
    private List<Episode> episodes;
    /**
     * Stays null if reading the setting fails in loadEpisodes.
     */
    private Boolean linkReserved;
    /**
     * Shared state: findLastViewedEpisode writes the season index, and loadSeasonEpisodes rewrites
     * the episode position for the season it builds.
     */
    private EpisodeSelection selection;

    public EpisodeListPresenter(Context context, Serie serie){
        this.context = context;
        this.serie = serie;
        loadEpisodes();
    }

    private void loadEpisodes(){
        try{
            // Requires the context to be an Activity; otherwise the error is printed and
            // linkReserved is left unset.
            linkReserved = ((MainApplication)((Activity)context).getApplication()).getSetting().getLinkReserved();
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            selection = new EpisodeSelection();
            new SerieEpisode(context).getEpisode(serie.getId(), this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String[] getSeasons(){
        return serie.getSeasons().toArray(new String[this.serie.getSeasons().size()]);
    }

    /**
     * Does nothing until episodes have arrived. Episodes match when their season string equals the
     * trimmed argument exactly. Each match receives the series' cover, genres, title and id, plus
     * a quality taken from the first of its contents whose quality is non-empty. The selected
     * position becomes the index, within this season, of the last viewed episode, or 0 if none is
     * viewed. For example, viewed episodes at indexes 0 and 2 select 2.
     */
    public void loadSeasonEpisodes(String seasonAt){
        try{
            if (this.episodes == null) return;

            List<Episode> seasonEpisodes = new ArrayList<>();

            String season = seasonAt.trim();

            int position = 0;

            selection.setEpisodePosition(position);

            for (Episode episode : this.episodes){
                if (episode.getSeason().equals(season)){
                    episode.setCovertImage(serie.getCovertImage());
                    episode.setDetailCardView(linkReserved);
                    episode.setSerieId(serie.getId());
                    episode.setSerieGenres(serie.getGenre());
                    episode.setSerieTitle(serie.getTitle());
                    episode.setYoutube(serie.isYoutube());

                    for (Content content : episode.getContents(linkReserved)){
                        if (episode.getQuality().equals(""))
                            episode.setQuality(content.getQuality());
                    }

                    if (episode.isViewed()){
                        selection.setEpisodePosition(position);
                    }

                    seasonEpisodes.add(episode);
                    position = position + 1;
                }
            }

            EpisodeListAdapter adapter = new EpisodeListAdapter(seasonEpisodes, this);
            adapter.setEpisodeSelectPosition(selection.getEpisodePosition());

            // The listener receives the season's adapter together with the full, unfiltered
            // episode list.
            this.detailListener.onAdapterCreated(adapter, this.episodes);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClickListener(Episode episode) {
        this.detailListener.onPlayMedia(episode);
    }

    @Override
    public void onLongClickListener(Episode episode) {
        this.detailListener.onFavorite(episode);
    }

    @Override
    public void onEpisodeSuccess(Serie serie) {
        episodes = serie.getEpisodes();
        // History must be applied before the scan below, because the scan reads the viewed flags
        // that applyHistory sets.
        applyHistory(serie.getId());
        findLastViewedEpisode();

        // The season index is a season number, 0 when nothing is viewed. A last viewed season 3
        // gives onEpisodeLoad(2), while season 1 or nothing viewed gives 0 or -1 and loads season
        // "1" directly.
        int season = selection.getSeasonIndex() - 1;

        if (season >= 1){
            this.detailListener.onEpisodeLoad(season);
        } else {
            loadSeasonEpisodes("1");
        }
    }

    @Override
    public void onEpisodeFailure(Exception ex) {
        this.detailListener.onEpisodeFail(ex.getMessage());
    }

    public void onSeasonSelect(int position){
        // Ignores an empty season list and positions past the last season.
        if (this.serie.getSeasons().size() <= 0) return;
        if (position > this.serie.getSeasons().size() - 1) return;


        loadSeasonEpisodes(this.serie.getSeasons().get(position));
    }

    public void setOnEpisodeDetailListener(OnEpisodeDetailListener detailListener){
        this.detailListener = detailListener;
    }

    /**
     * Only history entries for this series id of type "Serie" are read. Every entry whose id
     * matches an episode overwrites its position, favorite and viewed state, so among duplicates
     * the last one wins. The position is narrowed to int for setPosition.
     */
    private void applyHistory(String descriptor){
        try{
            HistoryFactory historyFactory = new HistoryFactory(context);
            List<DetailCardView> histories = historyFactory.getByPreference(descriptor, "Serie");

            for (Episode episode : episodes){
                for (DetailCardView history : histories){
                    if (!history.getCvId().equals(episode.getId())) continue;
                    episode.setCvPosition(history.getCvPosition());
                    episode.setPosition((int) history.getCvPosition());
                    episode.setCvFavorite(history.isCvFavorite());
                    episode.setFavorite(history.isCvFavorite());
                    episode.setCvView(history.isCvView());
                    episode.setViewed(history.isCvView());
                }
            }

        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    @Override
    public void onMenukeyPress(Episode episode) {
    }

    @Override
    public void onSeasonFocus() {
        this.detailListener.onSeasonFocus();
    }

    /**
     * Raises the season index only for a strictly higher season, so within one season the first
     * viewed episode in list order is kept. For example, viewed S1E3, S2E1 and S2E4 give season 2
     * and the full-list index of S2E1. A non-numeric season throws, which ends the scan but keeps
     * the earlier updates.
     */
    private void findLastViewedEpisode(){
        try {
            int position = 0;

            for (Episode episode : episodes){
                if (episode.isViewed()){
                    if (selection.getSeasonIndex() < Integer.parseInt(episode.getSeason())){
                        selection.setSeasonIndex(Integer.valueOf(episode.getSeason()));
                        selection.setLastEpisodeId(episode.getId());
                        selection.setEpisodePosition(position);
                    }
                }
                position = position + 1;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface OnEpisodeDetailListener {
        void onAdapterCreated(EpisodeListAdapter adapter, List<Episode> episodes);

        void onPlayMedia(Episode episode);

        void onFavorite(Episode episode);

        void onSeasonFocus();

        void onEpisodeFail(String message);

        void onEpisodeLoad(int season);

        void onRemoveHistory(String episodeId);
    }

    /**
     * Holds a season number parsed from episode data (0 while nothing viewed is found) and an
     * episode position.
     */
    private class EpisodeSelection {

        private int  seasonIndex = 0;
        private int episodePosition = 0;

        public int getEpisodePosition() {
            return episodePosition;
        }

        public int getSeasonIndex() {
            return seasonIndex;
        }

        public void setEpisodePosition(int position) {
            this.episodePosition = position;
        }


        public void setSeasonIndex(int seasonIndex) {
            this.seasonIndex = seasonIndex;
        }

        public void setLastEpisodeId(String episodeId) {

        }
    }
}
