/*
 * Fetches a programme guide from an address given in full. @Url replaces the base address.
 */
package com.calvotec.api.service;

import com.calvotec.entity.Guide;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GuideTvService {
    @GET
    Call<Guide> get(@Url String url);
}
