/*
 * Radio service: a GET on api/radios returning the station list.
 */
package com.calvotec.api.service;

import com.calvotec.api.model.RadioResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RadioService {
    @GET("api/radios")
    Call<RadioResponse> getRadios();
}
