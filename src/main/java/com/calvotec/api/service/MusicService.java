/*
 * Music requests: the whole list filtered by the subscribed flag, or one item, with its id placed
 * into the path.
 */
package com.calvotec.api.service;

import com.calvotec.api.model.MusicResponse;
import com.calvotec.entity.Music;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MusicService {
    @GET("api/musics")
    Call<MusicResponse> get(@Query("subscribed") boolean subscribed);

    @GET("api/musics/{id}")
    Call<Music> getById(@Path("id") String id);
}
