/*
 * Lists channels as number and title rows from item_channel, and reports a tapped Channel to the
 * listener.
 */
package com.calvotec.tv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.entity.Channel;
import com.calvotec.tv.R;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder> {

    public interface OnChannelListListener {
        void onChannelClick(Channel channel);
    }

    /**
     * The same list object the caller passed; changes to it show only after the adapter is
     * notified.
     */
    private final List<Channel> channels;
    private final OnChannelListListener listener;

    public ChannelListAdapter(List<Channel> channels, OnChannelListListener listener) {
        this.channels = channels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Channel channel = channels.get(position);
        // String.valueOf turns the number into text before setText, so a number of 7 shows as "7".
        holder.number.setText(String.valueOf(channel.getNumber()));
        holder.title.setText(channel.getTitle());
        // The click is set on the whole row, and set again on each bind so a recycled row reports
        // the channel it now shows.
        holder.itemView.setOnClickListener(v -> listener.onChannelClick(channel));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder rather than on each bind; item_channel must contain both
            // ids or these stay null.
            number = itemView.findViewById(R.id.tv_channel_number);
            title = itemView.findViewById(R.id.tv_channel_title);
        }
    }
}
