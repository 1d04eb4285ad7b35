package com.calvotec.tv.ui.presenter;

import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.calvotec.api.model.RadioResponse;
import com.calvotec.api.provider.RadioProvider;
import com.calvotec.entity.Radio;
import com.calvotec.tv.R;
import com.calvotec.tv.ui.adapter.RadioListAdapter;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialog;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialogCallback;
import com.calvotec.tv.ui.view.RadioPlayerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Drives the radio screen: loads the stations, groups them by category in the server's order,
 * shows one category (or a search result) as the station list, and plays the station chosen from
 * it, stepped to, or played before.
 */
public class RadioPlayerPresenter implements RadioProvider.OnRadioProviderCallback, RadioListAdapter.OnRadioListListener {
    private static final int CATEGORY_GROUP = 1;

    /**
     * Written by the view: true while the options beside the list can take focus.
     */
    public boolean radioListFocus;

    private RadioPlayerView view;
    private final LinkedHashMap<String, List<Radio>> categories = new LinkedHashMap<>();
    private String currentCategory;
    // The stations on screen: a category or a search result
    private List<Radio> radios = new ArrayList<>();
    private Radio current;
    private Radio previous;

    public void addView(RadioPlayerView view) {
        this.view = view;
        view.callThread();
    }

    /**
     * Runs off the main thread; the provider answers on the main thread.
     */
    public void loadList() {
        view.getActivity().runOnUiThread(() -> view.setProgressVisibility(true));
        new RadioProvider(view.getViewContext()).get(this);
    }

    @Override
    public void onRadioProviderSuccess(RadioResponse response) {
        view.setProgressVisibility(false);
        categories.clear();
        for (Radio radio : response.getRadios()) {
            List<Radio> list = categories.get(radio.getCategory());
            if (list == null) categories.put(radio.getCategory(), list = new ArrayList<>());
            list.add(radio);
        }
        if (categories.isEmpty()) return;
        categorySelection(categories.keySet().iterator().next());
        play(radios.get(0));
    }

    @Override
    public void onRadioProviderFailure(String error) {
        view.setProgressVisibility(false);
        view.setErrorView(error);
    }

    public void createCategoryItems(PopupMenu popupMenu) {
        Menu menu = popupMenu.getMenu();
        menu.clear();
        for (String title : categories.keySet()) menu.add(CATEGORY_GROUP, Menu.NONE, Menu.NONE, title);
        menu.setGroupCheckable(CATEGORY_GROUP, true, true);
    }

    public int getCurrentIndexCategorySelect() {
        return new ArrayList<>(categories.keySet()).indexOf(currentCategory);
    }

    /**
     * Shows the category's stations; the playing station goes on until another is chosen.
     */
    public void categorySelection(String title) {
        currentCategory = title;
        showList(title, categories.get(title));
    }

    /**
     * Plays the current station again, which reloads its stream.
     */
    public void setRadio() {
        if (current != null) view.setPlayRadio(current);
    }

    /**
     * Steps through the list on screen, wrapping at both ends; from a station not in it, next
     * gives the first and previous the last.
     */
    public void getChannelByBehavior(boolean next) {
        if (radios.isEmpty()) return;
        int index = radios.indexOf(current);
        index = next ? (index + 1) % radios.size() : (index <= 0 ? radios.size() : index) - 1;
        play(radios.get(index));
        view.scrollListToPosition(index, false);
    }

    /**
     * Goes back to the station played before; repeated, it switches between the two.
     */
    public void channelPrevious() {
        if (previous == null) return;
        play(previous);
        int index = radios.indexOf(current);
        if (index >= 0) view.scrollListToPosition(index, false);
    }

    /**
     * Asks for a number or part of a title and lists the matching stations of every category.
     */
    public void searchAction() {
        EditText input = new EditText(view.getActivity());
        input.setSingleLine(true);
        new android.app.AlertDialog.Builder(view.getActivity())
                .setTitle(R.string.radio_search)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> search(input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void search(String text) {
        List<Radio> found = new ArrayList<>();
        for (List<Radio> list : categories.values()) {
            for (Radio radio : list) {
                if (text.equals(radio.getNumber()) || String.valueOf(radio.getTitle()).toLowerCase().contains(text.toLowerCase()))
                    found.add(radio);
            }
        }
        // Nothing to narrow by, or nothing found: the list stays and focus returns to search
        if (text.isEmpty() || found.isEmpty()) {
            view.searchViewFocus();
            return;
        }
        showList(text, found);
    }

    public void showExitDialog() {
        AlertDialog alert = AlertDialog.newInstace(new AlertDialogCallback() {
            @Override
            public void onAlertDialogAllow() {
                view.finishActivity();
            }

            @Override
            public void onAlertDialogCancel() {

            }
        }, true);
        Bundle bundle = new Bundle();
        bundle.putString("message", view.getViewContext().getString(R.string.radio_exit));
        alert.setArguments(bundle);
        alert.show(((FragmentActivity) view.getActivity()).getSupportFragmentManager(), null);
    }

    @Override
    public void onRadioClick(Radio radio) {
        play(radio);
    }

    @Override
    public void onRadioFocus() {
        // Focus back in the list: the options beside it stop taking focus
        if (radioListFocus) view.adminOptionFocus(false);
    }

    private void showList(String title, List<Radio> list) {
        radios = list;
        view.setAdapter(new RadioListAdapter(list, this));
        view.setCategoryTitle(title);
    }

    private void play(Radio radio) {
        if (radio != current) previous = current;
        current = radio;
        view.setPlayRadio(radio);
    }
}
