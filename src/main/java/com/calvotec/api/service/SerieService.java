/*
 * Series requests: the list filtered by the adult and subscribed flags, one series by id, and its
 * episodes. The episode call sends a name and password as query parameters and returns them inside
 * a Serie.
 */
package com.calvotec.api.service;

import com.calvotec.api.model.SerieResponse;
import com.calvotec.entity.Serie;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SerieService {
    @GET("api/series")
    Call<SerieResponse> get(@Query("adult") boolean adult, @Query("subscribed") boolean subscribed);

    @GET("api/series/{id}")
    Call<Serie> getById(@Path("id") String id);

    @GET("api/series/{id}/episodes")
    Call<Serie> getEpisodes(@Path("id") String id, @Query("name") String name, @Query("password") String password);
}
