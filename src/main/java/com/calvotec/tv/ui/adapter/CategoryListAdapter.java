/*
 * Shows category names as tappable rows, each row a TextView inflated from item_category; tapping
 * a row passes its name to the listener.
 */
package com.calvotec.tv.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.tv.R;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    public interface OnCategoryListListener {
        void onCategoryClick(String category);
    }

    /**
     * Held by reference, not copied; after changing it, callers must notify the adapter so the
     * count and the rows refresh.
     */
    private final List<String> categories;
    private final OnCategoryListListener listener;

    public CategoryListAdapter(List<String> categories, OnCategoryListListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs item_category's root to be a TextView; any other root throws
        // ClassCastException here.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String category = categories.get(position);
        holder.title.setText(category);
        // The listener is set again on every bind and captures this row's name, so a recycled view
        // never reports the category it showed before.
        holder.title.setOnClickListener(v -> listener.onCategoryClick(category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
