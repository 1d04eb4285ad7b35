/*
 * Drives the live TV channel screen: it loads channels, groups them by category, and tracks the
 * playing and previously played channel. It also feeds channel lists and the programme guide to a
 * ChannelPlayerView. addView must come first and then invokes view.callThread. loadList runs on a
 * worker thread and hands its results to onChannels on the UI thread. List clicks, zapping and the
 * previous-channel key all change channels through playChannel, which also reloads the guide.
 */
package com.calvotec.tv.ui.presenter;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.api.ApiHelper;
import com.calvotec.api.core.ErrorParse;
import com.calvotec.api.model.ChannelResponse;
import com.calvotec.api.provider.GuideTvProvider;
import com.calvotec.entity.Channel;
import com.calvotec.entity.Guide;
import com.calvotec.entity.GuideTv;
import com.calvotec.tv.R;
import com.calvotec.tv.ui.adapter.CategoryListAdapter;
import com.calvotec.tv.ui.adapter.ChannelListAdapter;
import com.calvotec.tv.ui.adapter.GuideTvAdapter;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialog;
import com.calvotec.tv.ui.view.ChannelPlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class ChannelPlayerPresenter {

    public boolean channelListFocus;

    private ChannelPlayerView view;
    private List<Channel> all = new ArrayList<>();
    /**
     * Maps each category name to its channels, in the order categories first appear in the loaded
     * list; that order becomes the order of the category list.
     */
    private final LinkedHashMap<String, List<Channel>> categories = new LinkedHashMap<>();
    private List<Channel> channels = new ArrayList<>();
    private Channel channel;
    private Channel previous;
    private boolean hasSearch;
    private List<GuideTv> programmes = new ArrayList<>();

    public void addView(ChannelPlayerView view) {
        this.view = view;
        view.callThread();
    }

    /** Runs on a worker thread; view work is posted to the UI thread. */
    public void loadList() {
        Activity activity = view.getActivity();
        activity.runOnUiThread(() -> view.setProgressVisibility(true));
        String error;
        try {
            Response<ChannelResponse> response = new ApiHelper(activity).channelInterface().getChannels().execute();
            if (response.isSuccessful()) {
                List<Channel> list = response.body() == null ? new ArrayList<>() : response.body().getChannels();
                activity.runOnUiThread(() -> onChannels(list));
                return;
            }
            // A non-successful response and a thrown exception both end in the error view, with
            // either the parsed server message or a generic connection message.
            error = new ErrorParse(activity).getErrorMessage(response);
        } catch (Exception e) {
            error = activity.getString(R.string.conect_server_failure);
        }
        String message = error;
        activity.runOnUiThread(() -> {
            view.setProgressVisibility(false);
            view.setErrorView(message);
        });
    }

    private void onChannels(List<Channel> list) {
        view.setProgressVisibility(false);
        all = list;
        for (Channel item : list) {
            if (!categories.containsKey(item.getCategory())) categories.put(item.getCategory(), new ArrayList<>());
            categories.get(item.getCategory()).add(item);
        }
        RecyclerView categoryList = view.getCategoryRecyclerView();
        categoryList.setLayoutManager(new LinearLayoutManager(view.getViewContext()));
        categoryList.setAdapter(new CategoryListAdapter(new ArrayList<>(categories.keySet()), this::selectCategory));
        // With no channels, the empty category list is still set, but nothing is selected or
        // played.
        if (list.isEmpty()) return;
        selectCategory(list.get(0).getCategory());
        playChannel(list.get(0));
    }

    private void selectCategory(String category) {
        hasSearch = false;
        showList(categories.get(category), category);
    }

    private void showList(List<Channel> list, String title) {
        channels = list;
        view.setAdapter(new ChannelListAdapter(list, this::playChannel));
        view.setCategoryTitle(title);
    }

    private void playChannel(Channel chosen) {
        // Re-picking the playing channel leaves previous untouched, so the previous-channel key
        // still returns to the earlier channel.
        if (chosen != channel) {
            previous = channel;
            channel = chosen;
        }
        view.resetChannelIntent();
        setChannel();
        setChannelGuide();
    }

    public void setChannel() {
        if (channel != null) view.setPlayChannel(channel);
    }

    public void getChannelByBehavior(boolean next) {
        if (channels.isEmpty()) return;
        int index = channels.indexOf(channel);
        // A channel not in the shown list, such as after switching category, is placed just before
        // the start when going forward or just past the end when going back. Zapping therefore
        // lands on the first or the last item.
        if (index < 0) index = next ? -1 : channels.size();
        // Adding the size keeps the value non-negative before the modulo. With 5 channels, index 4
        // forward gives (4+1+5)%5 = 0, and index 0 back gives (0-1+5)%5 = 4.
        index = (index + (next ? 1 : -1) + channels.size()) % channels.size();
        playChannel(channels.get(index));
        view.scrollListToPosition(index, true);
    }

    public void channelPrevious() {
        if (previous != null) playChannel(previous);
    }

    public void searchAction() {
        AlertDialog.askText(view.getActivity(), R.string.tv_search_title, this::search);
    }

    private void search(String text) {
        if (text.isEmpty()) return;
        List<Channel> found = new ArrayList<>();
        for (Channel item : all) {
            // A channel matches when the text equals its number exactly or appears in its title
            // ignoring case; for example, "5" matches channel 5 and any title containing 5.
            if (String.valueOf(item.getNumber()).equals(text)
                    || (item.getTitle() != null && item.getTitle().toLowerCase().contains(text.toLowerCase()))) {
                found.add(item);
            }
        }
        showList(found, text);
        // Marks the shown list as search results, so selectDefaultIfHasSearch can restore the
        // playing channel's category.
        hasSearch = true;
        if (found.isEmpty()) view.searchViewFocus();
    }

    public void selectDefaultIfHasSearch() {
        if (hasSearch && channel != null) selectCategory(channel.getCategory());
    }

    public void showExitDialog() {
        AlertDialog.confirm((FragmentActivity) view.getActivity(), view.getViewContext().getString(R.string.tv_exit_message), view::finishActivity);
    }

    public void setChannelGuide() {
        // The channel is captured so that a guide response arriving after the user switched
        // channels is dropped, instead of showing another channel's programmes.
        Channel playing = channel;
        // The guide is emptied at once, so the old channel's programmes are not shown while the
        // new one loads.
        programmes = new ArrayList<>();
        view.setGuideAdapter(new GuideTvAdapter(programmes));
        if (playing == null) return;
        new GuideTvProvider(view.getViewContext()).get(playing.getGuide(), new GuideTvProvider.OnGuideTvProviderListener() {
            @Override
            public void onGuideTvProviderSuccess(Guide guide) {
                if (playing != channel || guide == null) return;
                programmes = guide.getProgrammes();
                view.setGuideAdapter(new GuideTvAdapter(programmes));
                view.setMediaPlayerManualInfo();
            }

            @Override
            public void onGuideTvProviderFailure(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    public int getChannelIndex() {
        return channels.indexOf(channel);
    }

    public GuideTv getCurrentProgrammeInfo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date now = new Date();
        List<GuideTv> list = programmes;
        for (int i = 0; i < list.size(); i++) {
            GuideTv programme = list.get(i);
            try {
                // A programme is current when start <= now < stop; entries whose dates do not
                // parse as yyyy-MM-dd HH:mm are skipped.
                if (now.before(format.parse(programme.getDateStart())) || !now.before(format.parse(programme.getDateStop())))
                    continue;
            } catch (Exception e) {
                continue;
            }
            // The next entry's title is stored on the found programme; for the last entry it is
            // not set.
            if (i + 1 < list.size()) programme.setNextChannel(list.get(i + 1).getTitle());
            return programme;
        }
        return null;
    }
}
