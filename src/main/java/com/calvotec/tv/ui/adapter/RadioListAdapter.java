/*
 * Lists radio stations as number and title rows. A click passes the Radio to the listener, and any
 * row gaining focus calls onRadioFocus without saying which row.
 */
package com.calvotec.tv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.entity.Radio;
import com.calvotec.tv.R;

import java.util.List;

public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.ViewHolder> {
    /**
     * The caller's list; updates need an adapter notify before the rows change.
     */
    private final List<Radio> radios;
    private final OnRadioListListener listener;

    public RadioListAdapter(List<Radio> radios, OnRadioListListener listener) {
        this.radios = radios;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Radio radio = radios.get(position);
        holder.number.setText(radio.getNumber());
        holder.title.setText(radio.getTitle());
        // Both listeners are replaced on each bind, so a recycled row reports the radio it now
        // shows.
        holder.itemView.setOnClickListener(v -> listener.onRadioClick(radio));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Only gaining focus is reported and losing it is ignored; no station is passed, so
            // the listener learns only that focus entered the list.
            if (hasFocus) listener.onRadioFocus();
        });
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.tv_radio_number);
            title = view.findViewById(R.id.tv_radio_title);
        }
    }

    public interface OnRadioListListener {
        void onRadioClick(Radio radio);

        void onRadioFocus();
    }
}
