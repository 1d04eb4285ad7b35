/*
 * Stores, lists and deletes the user's favorite content in a local HistoryDbo and reports each
 * outcome through callback interfaces. create and remove run on the calling thread. get and
 * getByMedia read on the RxJava io scheduler and deliver their results on the Android main thread.
 * Rows loaded from the database arrive as DetailCardView objects, and toFavorites turns them into
 * Favorite objects stamped with the current user's id from UserPrefs. Exceptions thrown while
 * converting or touching the database go to onProviderException instead of propagating.
 */
package com.calvotec.api.provider;

import android.content.Context;

import com.calvotec.api.model.HistoryResponse;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.DetailCardView;
import com.calvotec.entity.Favorite;
import com.calvotec.tv.data.dbo.HistoryDbo;
import com.calvotec.tv.data.logic.favorite.FavoriteManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FavoriteProvider {
    public Context context;
    /**
     * Created once in the constructor and shared by every read, write and delete in this class.
     */
    public HistoryDbo historyDbo;

    public FavoriteProvider(Context context) {
        this.context = context;
        historyDbo = new HistoryDbo();
    }

    /**
     * Copies the id, media type and view date from each card and reads the user id from UserPrefs
     * anew for every card. An empty input gives an empty list, and the input order is kept.
     */
    public final List<Favorite> toFavorites(List<DetailCardView> cardViewList) {
        List<Favorite> favorites = new ArrayList<>();
        for(DetailCardView cardView : cardViewList){
            Favorite favorite = new Favorite();
            favorite.setId(cardView.getCvId());
            favorite.setMediaType(cardView.getCvMediaType());
            favorite.setDate(cardView.getCvDateView());
            favorite.setUser(new UserPrefs(context).getUser().getId());
            favorites.add(favorite);
        }
        return favorites;
    }

    /****************************************************************************************************
     save content as favorite
     ****************************************************************************************************/
    public void create(Object object, OnFavoriteProviderCallback onFavoriteProviderCallback) {
        try {
            // FavoriteManager does the conversion. An exception there, or a null content or user,
            // falls into the catch below instead of reaching the caller.
            Favorite favorite = FavoriteManager.convertToFavorite(context, object);
            favorite.setUser(new UserPrefs(context).getUser().getId());

            // The favorite is saved as a HistoryResponse flagged as favorite and keyed by the
            // content id. The serie id is kept in its preference field.
            HistoryResponse historyResponse = new HistoryResponse();
            historyResponse.setId(favorite.getContent().getContentId());
            historyResponse.setFavorite(true);
            historyResponse.setMediaType(favorite.getMediaType());
            historyResponse.setDate(favorite.getDate());
            historyResponse.setPreference(favorite.getContent().getSerieId());

            historyDbo.saveFavorite(historyResponse);
            // The callback gets the content id, the original object and true, meaning the item is
            // now a favorite. If the callback itself throws, the catch reports that as a provider
            // exception.
            onFavoriteProviderCallback.onProviderSuccess(favorite.getContent().getContentId(), object, true);
        }catch (Exception e){
            onFavoriteProviderCallback.onProviderException(e);
        }
    }

    /**
     * userId is not used, so every stored favorite row is returned, whichever user it belongs to.
     */
    public void get(String userId, OnFavoriteGetProviderCallback onFavoriteProviderCallback) {
        // The read and the conversion run off the main thread, and the list is delivered on the
        // main thread, so the callback may update views directly. Exceptions go through onError to
        // onProviderException.
        Observable.create(e -> {
            try {
                e.onNext(this.toFavorites(historyDbo.getAll()));
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> onFavoriteProviderCallback.onProviderSuccess((List<Favorite>) list), onFavoriteProviderCallback::onProviderException);
    }

    /**
     * Same flow as get, but the database returns only the rows whose media type matches mediaType.
     */
    public void getByMedia(String mediaType, OnFavoriteGetProviderCallback onFavoriteProviderCallback) {
        Observable.create(e -> {
            try {
                e.onNext(this.toFavorites(historyDbo.getByMediaType(mediaType)));
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> onFavoriteProviderCallback.onProviderSuccess((List<Favorite>) list), onFavoriteProviderCallback::onProviderException);
    }

    /**
     * Deletes synchronously, then reports false as the new favorite state, with a null object
     * because nothing was loaded.
     */
    public void remove(String cardViewId, OnFavoriteProviderCallback onFavoriteProviderCallback) {
        try {
            historyDbo.deleteById(cardViewId);
            onFavoriteProviderCallback.onProviderSuccess(cardViewId, null, false);
        }catch (Exception e){
            onFavoriteProviderCallback.onProviderException(e);
        }
    }

    /**
     * Single-item create and remove results arrive here. The boolean tells the caller whether the
     * item is now a favorite.
     */
    public interface OnFavoriteProviderCallback extends OnErrorCallback {
        void onProviderSuccess(String id, Object detailCardView, boolean favorite);
    }

    public interface OnErrorCallback {
        void onProviderException(Throwable error);
    }

    public interface OnFavoriteGetProviderCallback extends OnErrorCallback {
        void onProviderSuccess(List<Favorite> favoriteList);
    }
}
