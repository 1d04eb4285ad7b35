/*
 * Loads music through MusicService, either the whole catalog or a single item by id, and reports
 * results to OnMusicProviderCallback. Both requests are enqueued with Retrofit and answered
 * asynchronously. HTTP and transport failures reach onProviderFailure as strings.
 * onProviderException receives only exceptions thrown while starting the call.
 */
package com.calvotec.api.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calvotec.api.ApiHelper;
import com.calvotec.api.core.ErrorParse;
import com.calvotec.api.model.MusicResponse;
import com.calvotec.api.service.MusicService;
import com.calvotec.entity.Music;
import com.calvotec.entity.User;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicProvider {
  public Context context;

  public MusicService musicService;

  public MusicProvider(Context context) {
    this.context = context;
    this.musicService = new ApiHelper(context).musicInterface();
  }

  /**
   * subscribedMusics is forwarded to the service, and no user credentials are sent. An empty
   * success body is replaced by a default MusicResponse, so onProviderSuccess still fires.
   */
  public void get(boolean subscribedMusics, OnMusicProviderCallback callback) {
    try {
      this.musicService.get(subscribedMusics).enqueue(new Callback<MusicResponse>() {
        @Override
        public void onResponse(@NonNull Call<MusicResponse> call, @NonNull Response<MusicResponse> response) {
          if (!response.isSuccessful()) {
            callback.onProviderFailure(new ErrorParse(context).getErrorMessage(response));
            return;
          }

          MusicResponse musicResponse = response.body();
          if (musicResponse == null)
            musicResponse = new MusicResponse();

          callback.onProviderSuccess(musicResponse.getMusics(), musicResponse.getUser());
        }

        @Override
        public void onFailure(@NonNull Call<MusicResponse> call, @NonNull Throwable t) {
          // Only the throwable's message is passed on, and it may be null.
          callback.onProviderFailure(t.getMessage());
        }
      });
    } catch (Exception e) {
      callback.onProviderException(e);
    }
  }

  public void getById(String id, OnMusicProviderCallback callback) {
    try {
      this.musicService.getById(id).enqueue(new Callback<Music>() {
        @Override
        public void onResponse(@NonNull Call<Music> call, @NonNull Response<Music> response) {
          // Unlike get, the failure text here is the raw HTTP status message, not one parsed by
          // ErrorParse.
          if (!response.isSuccessful()) {
            callback.onProviderFailure(response.message());
            return;
          }

          // The single result is wrapped in a one-element list so the catalog callback can be
          // reused. The user is null, and an empty body becomes a list holding one null.
          List<Music> musics = new ArrayList<>();
          musics.add(response.body());
          callback.onProviderSuccess(musics,null);
        }

        @Override
        public void onFailure(@NonNull Call<Music> call, @NonNull Throwable t) {
          callback.onProviderFailure(t.getMessage());
        }
      });
    } catch (Exception e) {
      callback.onProviderException(e);
    }
  }

  public interface OnMusicProviderCallback{
    void onProviderSuccess(List<Music> musics, User user);
    void onProviderFailure(String error);
    void onProviderException(Throwable error);
  }

}
