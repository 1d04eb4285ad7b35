/*
 * Gson target for the api/channels reply. The channel list starts out empty, so a reply without
 * the field gives an empty list.
 */
package com.calvotec.api.model;

import com.calvotec.entity.Channel;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelResponse implements Serializable {
    private List<Channel> channels = new ArrayList<>();

    public List<Channel> getChannels() { return channels; }

}
