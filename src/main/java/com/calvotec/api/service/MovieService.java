/*
 * Movie list request. The three flags go out as true or false in the query, and a null name or
 * password is left out of the URL.
 */
package com.calvotec.api.service;

import com.calvotec.api.model.MovieResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MovieService {
    @GET("api/movies")
    Call<MovieResponse> get(@Query("adult") boolean adult, @Query("cached") boolean cached, @Query("subscribed") boolean subscribed,
                            @Query("name") String name, @Query("password") String password);
}
