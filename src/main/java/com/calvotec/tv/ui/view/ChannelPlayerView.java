/*
 * Contract a channel player screen fulfils for the code driving it: channel and guide list
 * adapters, list scrolling and focus, category title, progress and error display, the channel to
 * play, and access to its activity and context. Implementations supply all behaviour.
 */
package com.calvotec.tv.ui.view;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.entity.Channel;

public interface ChannelPlayerView {
    void adminOptionFocus(boolean focus);

    void callThread();

    void finishActivity();

    RecyclerView getCategoryRecyclerView();

    void resetChannelIntent();

    void scrollListToPosition(int index, boolean smooth);

    void searchViewFocus();

    void setAdapter(RecyclerView.Adapter adapter);

    void setCategoryTitle(String title);

    void setErrorView(String text);

    void setErrorVisibility(boolean visible);

    void setGuideAdapter(RecyclerView.Adapter adapter);

    void setMediaPlayerManualInfo();

    void setPlayChannel(Channel channel);

    void setProgressVisibility(boolean visibility);

    void showErrorDialog(String message);

    Activity getActivity();

    Context getViewContext();
}
