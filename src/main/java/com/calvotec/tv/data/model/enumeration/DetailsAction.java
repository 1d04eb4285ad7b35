/*
 * Actions on the details screen, each carrying a fixed long id of 1, 2 or 3.
 */
package com.calvotec.tv.data.model.enumeration;

public enum DetailsAction {
    PLAY(1), TRAILER(2), FAVORITE(3);

    private final long id;

    DetailsAction(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
