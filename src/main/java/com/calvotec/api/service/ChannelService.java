/*
 * Retrofit service for the channel list, a GET on api/channels relative to the base address.
 */
package com.calvotec.api.service;

import com.calvotec.api.model.ChannelResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ChannelService {
    @GET("api/channels")
    Call<ChannelResponse> getChannels();
}
