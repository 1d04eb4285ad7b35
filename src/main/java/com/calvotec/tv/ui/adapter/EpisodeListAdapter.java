/*
 * Lists episodes as "number. title" rows with viewed and favorite marks, and handles D-pad input
 * from a TV remote. Click, long click and the menu key each pass the row's episode to the
 * listener, while pressing up on the first row calls onSeasonFocus so the listener can move focus
 * out of the list. A focused row is painted with the accent color.
 */
package com.calvotec.tv.ui.adapter;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.entity.Episode;
import com.calvotec.tv.R;

import java.util.List;

public class EpisodeListAdapter extends RecyclerView.Adapter<EpisodeListAdapter.EpisodeHolder> {
    private final List<Episode> episodes;
    private final OnEpisodeListListener listener;
    private int episodeSelectPosition;

    public EpisodeListAdapter(List<Episode> episodes, OnEpisodeListListener listener) {
        this.episodes = episodes;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EpisodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeHolder holder, int position) {
        Episode episode = episodes.get(position);
        // A number of 3 and a title of "Pilot" render as "3. Pilot"; %s also prints a null number
        // or title as "null".
        holder.title.setText(String.format("%s. %s", episode.getNumber(), episode.getTitle()));
        holder.viewed.setVisibility(episode.isViewed() ? View.VISIBLE : View.GONE);
        holder.favorite.setVisibility(episode.isFavorite() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> listener.onClickListener(episode));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onLongClickListener(episode);
            // Returning true consumes the long press, so a normal click does not follow it.
            return true;
        });
        holder.itemView.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down events act; the matching key-up returns false and is passed on, so
            // each press fires once.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                listener.onMenukeyPress(episode);
                return true;
            }
            // getAdapterPosition is read when the key arrives, not when the row was bound, so the
            // top-row check stays right after items move. Up on any lower row returns false and
            // focus moves normally.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && holder.getAdapterPosition() == 0) {
                listener.onSeasonFocus();
                return true;
            }
            return false;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) ->
                v.setBackgroundColor(hasFocus ? ContextCompat.getColor(v.getContext(), R.color.accent) : Color.TRANSPARENT));
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public int getEpisodeSelectPosition() {
        return episodeSelectPosition;
    }

    public void setEpisodeSelectPosition(int episodeSelectPosition) {
        this.episodeSelectPosition = episodeSelectPosition;
    }

    static class EpisodeHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View viewed;
        final View favorite;

        EpisodeHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_episode_title);
            viewed = view.findViewById(R.id.tv_episode_viewed);
            favorite = view.findViewById(R.id.tv_episode_favorite);
        }
    }

    public interface OnEpisodeListListener {
        void onClickListener(Episode episode);

        void onLongClickListener(Episode episode);

        void onMenukeyPress(Episode episode);

        void onSeasonFocus();
    }
}
