/*
 * Shows TV guide programmes as start-time and title rows from item_guide; the list is
 * display-only, with no listener.
 */
package com.calvotec.tv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.entity.GuideTv;
import com.calvotec.tv.R;

import java.util.List;

public class GuideTvAdapter extends RecyclerView.Adapter<GuideTvAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference; the row count follows its size each time getItemCount
     * is called.
     */
    private final List<GuideTv> programmes;

    public GuideTvAdapter(List<GuideTv> programmes) {
        this.programmes = programmes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GuideTv programme = programmes.get(position);
        String start = programme.getDateStart();
        // Shows the start text from index 11 on. A 16-character value shows its last 5 characters,
        // and a value of 11 characters or fewer, or null, is shown unchanged.
        holder.time.setText(start != null && start.length() > 11 ? start.substring(11) : start);
        holder.title.setText(programme.getTitle());
    }

    @Override
    public int getItemCount() {
        return programmes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_guide_time);
            title = itemView.findViewById(R.id.tv_guide_title);
        }
    }
}
