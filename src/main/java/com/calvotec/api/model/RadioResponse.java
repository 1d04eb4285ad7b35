/*
 * Gson target for the api/radios reply, whose station list starts out empty.
 */
package com.calvotec.api.model;

import com.calvotec.entity.Radio;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RadioResponse implements Serializable {
    private List<Radio> radios = new ArrayList<>();

    public List<Radio> getRadios() { return radios; }

}
