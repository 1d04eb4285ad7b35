/*
 * Controls the radio screen: it loads stations through RadioProvider, groups them by category, and
 * lists one category or a set of search results at a time. It also tracks the current and previous
 * station. addView followed by loadList starts the load, and the provider answers through
 * onRadioProviderSuccess or onRadioProviderFailure. List clicks, zapping and the previous key all
 * change stations through play.
 */
package com.calvotec.tv.ui.presenter;

import android.view.Menu;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.calvotec.api.model.RadioResponse;
import com.calvotec.api.provider.RadioProvider;
import com.calvotec.entity.Radio;
import com.calvotec.tv.R;
import com.calvotec.tv.ui.adapter.RadioListAdapter;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialog;
import com.calvotec.tv.ui.view.RadioPlayerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RadioPlayerPresenter implements RadioProvider.OnRadioProviderCallback, RadioListAdapter.OnRadioListListener {
    private static final int CATEGORY_GROUP = 1;

    public boolean radioListFocus;

    private RadioPlayerView view;
    /**
     * Insertion-ordered, so the popup menu and the category index follow the order in which
     * categories first appear in the response.
     */
    private final LinkedHashMap<String, List<Radio>> categories = new LinkedHashMap<>();
    private String currentCategory;
    /**
     * The list currently shown; zapping moves within it.
     */
    private List<Radio> radios = new ArrayList<>();
    private Radio current;
    private Radio previous;

    public void addView(RadioPlayerView view) {
        this.view = view;
        view.callThread();
    }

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
        // Picks the first category. Its list cannot be empty, since each key is created together
        // with its first station, so radios.get(0) is valid.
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
        // Makes the category items a single-choice group.
        menu.setGroupCheckable(CATEGORY_GROUP, true, true);
    }

    public int getCurrentIndexCategorySelect() {
        // Position of the current category in menu order, or -1 when none is selected.
        return new ArrayList<>(categories.keySet()).indexOf(currentCategory);
    }

    public void categorySelection(String title) {
        currentCategory = title;
        showList(title, categories.get(title));
    }

    public void setRadio() {
        if (current != null) view.setPlayRadio(current);
    }

    public void getChannelByBehavior(boolean next) {
        if (radios.isEmpty()) return;
        int index = radios.indexOf(current);
        // Wraps in both directions: with 4 stations, index 3 forward gives 0 and index 0 back
        // gives 3. A station not in the list (index -1) goes to 0 forward or to the last item
        // back.
        index = next ? (index + 1) % radios.size() : (index <= 0 ? radios.size() : index) - 1;
        play(radios.get(index));
        view.scrollListToPosition(index, false);
    }

    public void channelPrevious() {
        if (previous == null) return;
        play(previous);
        int index = radios.indexOf(current);
        // Scrolls only when the restored station is in the list currently shown.
        if (index >= 0) view.scrollListToPosition(index, false);
    }

    public void searchAction() {
        AlertDialog.askText(view.getActivity(), R.string.radio_search, this::search);
    }

    private void search(String text) {
        List<Radio> found = new ArrayList<>();
        for (List<Radio> list : categories.values()) {
            for (Radio radio : list) {
                // A station matches when the text equals its number exactly or appears in its
                // title ignoring case, across every category.
                if (text.equals(radio.getNumber()) || String.valueOf(radio.getTitle()).toLowerCase().contains(text.toLowerCase()))
                    found.add(radio);
            }
        }
        // Empty text would match every station, so it is turned away here along with searches that
        // find nothing. Both cases return focus to the search field and keep the current list.
        if (text.isEmpty() || found.isEmpty()) {
            view.searchViewFocus();
            return;
        }
        showList(text, found);
    }

    public void showExitDialog() {
        AlertDialog.confirm((FragmentActivity) view.getActivity(), view.getViewContext().getString(R.string.radio_exit), view::finishActivity);
    }

    @Override
    public void onRadioClick(Radio radio) {
        play(radio);
    }

    @Override
    public void onRadioFocus() {
        if (radioListFocus) view.adminOptionFocus(false);
    }

    private void showList(String title, List<Radio> list) {
        radios = list;
        view.setAdapter(new RadioListAdapter(list, this));
        view.setCategoryTitle(title);
    }

    private void play(Radio radio) {
        // previous changes only when a different station is chosen, so replaying the current one
        // keeps the way back.
        if (radio != current) previous = current;
        current = radio;
        view.setPlayRadio(radio);
    }
}
