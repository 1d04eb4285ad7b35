/*
 * Gson target for a programme guide, whether plain or gunzipped. The programme list starts out
 * empty.
 */
package com.calvotec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Guide implements Serializable {
    private List<GuideTv> programmes = new ArrayList<>();

    public List<GuideTv> getProgrammes() { return programmes; }

}
