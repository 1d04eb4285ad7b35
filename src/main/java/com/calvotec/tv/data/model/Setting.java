/*
 * Immutable settings snapshot holding a single boxed link-reservation flag.
 */
package com.calvotec.tv.data.model;

public class Setting {
    private final Boolean linkReserved;

    public Setting(Boolean linkReserved) {
        this.linkReserved = linkReserved;
    }

    public Boolean getLinkReserved() {
        return linkReserved;
    }
}
