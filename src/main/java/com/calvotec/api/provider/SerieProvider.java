/*
 * Fetches series from SerieService in three ways: a filtered catalog, a single serie by id, and
 * one serie's episodes. Only the episodes request sends the stored user's name and password. All
 * calls are enqueued with Retrofit and complete asynchronously. The catalog and by-id lookups
 * report through OnSerieProviderCallback, which keeps failures and exceptions on separate paths.
 * getEpisodes uses SerieProviderCallback, which folds every error into a single Exception.
 */
package com.calvotec.api.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calvotec.api.ApiHelper;
import com.calvotec.api.core.ErrorParse;
import com.calvotec.api.model.SerieResponse;
import com.calvotec.api.service.SerieService;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.Serie;
import com.calvotec.entity.User;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SerieProvider {
  public Context context;

  public SerieService serieService;
  /**
   * Used only by getEpisodes, to read the credentials sent with that request.
   */
  public UserPrefs userPrefs;

  public SerieProvider(Context context) {
    this.context = context;
    this.serieService = new ApiHelper(context).serieInterface();
    this.userPrefs = new UserPrefs(context);
  }

  /**
   * adult and subscribedSeries are forwarded, and no credentials are sent. An empty success body
   * is replaced by a default SerieResponse, so success is still reported.
   */
  public void get(boolean adult, boolean subscribedSeries, OnSerieProviderCallback callback) {
    try {
      this.serieService.get(adult, subscribedSeries).enqueue(new Callback<SerieResponse>() {
        @Override
        public void onResponse(@NonNull Call<SerieResponse> call, @NonNull Response<SerieResponse> response) {
          if (!response.isSuccessful()) {
            callback.onProviderFailure(new ErrorParse(context).getErrorMessage(response));
            return;
          }

          SerieResponse serieResponse = response.body();
          if (serieResponse == null)
            serieResponse = new SerieResponse();

          callback.onProviderSuccess(serieResponse.getSeries(), serieResponse.getUser());
        }

        @Override
        public void onFailure(@NonNull Call<SerieResponse> call, @NonNull Throwable t) {
          callback.onProviderFailure(t.getMessage());
        }
      });
    } catch (Exception e) {
      callback.onProviderException(e);
    }
  }

  public void getById(String id, OnSerieProviderCallback callback) {
    try {
      this.serieService.getById(id).enqueue(new Callback<Serie>() {
        @Override
        public void onResponse(@NonNull Call<Serie> call, @NonNull Response<Serie> response) {
          if (!response.isSuccessful()) {
            callback.onProviderFailure(new ErrorParse(context).getErrorMessage(response));
            return;
          }

          // The single serie is wrapped in a one-element list so the catalog callback can be
          // reused. The user is null, and an empty body gives a list holding one null.
          List<Serie> series = new ArrayList<>();
          series.add(response.body());
          callback.onProviderSuccess(series,null);
        }

        @Override
        public void onFailure(@NonNull Call<Serie> call, @NonNull Throwable t) {
          callback.onProviderFailure(t.getMessage());
        }
      });
    } catch (Exception e) {
      callback.onProviderException(e);
    }
  }

  /**
   * Credentials are read before the request. If reading the stored user throws, the caller gets
   * onSerieFailure with that exception and no request is sent.
   */
  public void getEpisodes(String id, SerieProviderCallback callback){
    try {
      String name = userPrefs.getUser().getName();
      String password = userPrefs.getUser().getPassword();

      this.serieService.getEpisodes(id, name, password).enqueue(new Callback<Serie>() {
        @Override
        public void onResponse(@NonNull Call<Serie> call, @NonNull Response<Serie> response) {
          if (!response.isSuccessful()) {
            // Only the ErrorParse message survives in the new Exception. The status code and the
            // response are not passed on.
            callback.onSerieFailure(new Exception(new ErrorParse(context).getErrorMessage(response)));
            return;
          }
          // The body is passed on unchanged and may be null.
          callback.onSerieSuccess(response.body());
        }

        @Override
        public void onFailure(@NonNull Call<Serie> call, @NonNull Throwable t) {
          // The transport error is rewrapped by its message alone, so its type and cause are lost.
          callback.onSerieFailure(new Exception(t.getMessage()));
        }
      });


    }catch (Exception e){
      callback.onSerieFailure(e);
    }
  }

  public interface OnSerieProviderCallback{
    void onProviderSuccess(List<Serie> series, User user);
    void onProviderFailure(String error);
    void onProviderException(Throwable error);
  }

  public interface SerieProviderCallback {
    void onSerieSuccess(Serie serie);
    void onSerieFailure(Exception e);
  }
}
