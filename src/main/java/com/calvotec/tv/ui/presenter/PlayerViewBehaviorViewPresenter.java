/*
 * Drives a PlayerView for one Content at a time. onSetup must be called first: it stores the view
 * action and player view, hides the controller and registers this object as the player listener.
 * playLink chooses a URLProvider from the content's flags and asks URLFactory to resolve the link.
 * On success it stops current playback and starts the resolved URL; on failure it stops. A
 * stopRequested flag, set by releasePlayer, makes the next ready state stop playback, and
 * onPlayerStart clears it.
 */
package com.calvotec.tv.ui.presenter;

import com.calvotec.entity.Content;
import com.calvotec.tv.player.PlayerView;
import com.calvotec.tv.player.presenter.PlayerPresenterListener;
import com.calvotec.tv.ui.view.PlayerViewAction;
import com.calvotec.tv.util.urlfactory.URLFactory;
import com.calvotec.tv.util.urlfactory.URLProvider;

public class PlayerViewBehaviorViewPresenter implements PlayerViewBehavior, PlayerPresenterListener {

    private Content content;

    /**
     * Set by releasePlayer, acted on in onPlayerStateReady, and cleared by onPlayerStart.
     */
    private boolean stopRequested = false;

    private PlayerViewAction viewAction;
    private PlayerView playerView;

    @Override
    public void onSetup(PlayerViewAction viewAction, PlayerView playerView) {
        this.playerView = playerView;
        this.playerView.getPresenter().setNoShowController(true);
        this.playerView.getPresenter().setPlayerPresenterListener(this);
        this.viewAction =  viewAction;
        this.content = new Content();
    }

    @Override
    public void playLink(Content content) {
        // Null content is ignored. Content with an empty link is stored but not played.
        if (content == null) return;

        this.content = content;

        if (this.content.getLink().isEmpty()) return;

        // YouTube takes precedence, then Google storage, then CDN, with any other link treated as
        // OTHER.
        URLProvider urlProvider =  this.content.isYoutube() ? URLProvider.YOUTUBE
                : this.content.isGoogleStorage() ? URLProvider.GOOGLE : content.isCdnLink() ? URLProvider.CDN : URLProvider.OTHER;

        try{
            new URLFactory(viewAction.onGetActivityContext(),
                    content.getLink(),
                    urlProvider,
                    content.getLinkType()).extractor(new URLFactory.ExtractorListener() {
                @Override
                public void onSuccess(String url) {
                    onPlayByLink(url);
                }

                @Override
                public void onFailure(String message) {
                    onPlayerStop();
                }
            });
        } catch (Exception e){
            // An exception while creating the factory or starting extraction stops the player, the
            // same as a reported failure.
            onPlayerStop();
        }
    }

    @Override
    public void onShowController() {

    }

    @Override
    public void onReloadStream() {

    }

    @Override
    public void onClickNextListener() {

    }

    @Override
    public void onClickPreviousListener() {

    }

    public void releasePlayer() {
        this.stopRequested = true;
    }

    @Override
    public void onPlayerErrorListener(String error) {
        viewAction.showPlayer(false);
    }

    @Override
    public void onPlayerStateReady() {
        viewAction.showPlayer(true);

        // A release requested earlier is carried out only once the player reports ready, after it
        // has been shown.
        if (this.stopRequested){
            onPlayerStop();
        }
    }

    @Override
    public void onPlayerStart() {
        this.stopRequested = false;
    }

    @Override
    public void onPlayerStop() {
        // Releases the player, then hides it through the view action.
        playerView.getPresenter().releasePlayer();
        this.showPlayer(false);
    }

    @Override
    public void onHideStateReady(boolean finish) {
        onPlayerStop();
    }

    public void showController(boolean show) {
        // Inverted because the presenter's flag means "do not show".
        playerView.getPresenter().setNoShowController(!show);
    }

    public void enableForwardAndRewind(boolean forward) {
        playerView.getPresenter().showForwardAndRewind(forward);
    }

    @Override
    public void onPlayByLink(String link) {
        // Any current playback is released before the new link starts.
        onPlayerStop();

        playerView.getPresenter().initializePlayerManual(link);
    }

    @Override
    public void showPlayer(boolean show) {
        viewAction.showPlayer(show);
    }
}
