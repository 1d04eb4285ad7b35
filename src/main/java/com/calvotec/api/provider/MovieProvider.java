/*
 * Fetches the movie catalog through MovieService and reports the movie list, together with the
 * User object in the response, to a callback. The stored user's name and password are sent along
 * with the adult, cached and subscription flags. The call is enqueued, so results arrive
 * asynchronously.
 */
package com.calvotec.api.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calvotec.api.ApiHelper;
import com.calvotec.api.core.ErrorParse;
import com.calvotec.api.model.MovieResponse;
import com.calvotec.api.service.MovieService;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.Movie;
import com.calvotec.entity.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieProvider {
  public Context context;

  public MovieService movieService;
  public UserPrefs userPrefs;

  public MovieProvider(Context context) {
    this.context = context;
    this.movieService = new ApiHelper(context).movieInterface();
    this.userPrefs = new UserPrefs(context);
  }

  /**
   * There are three outcomes. An HTTP success goes to onProviderSuccess. An HTTP error or a
   * transport failure goes to onProviderFailure with a message. onProviderException is called if
   * reading the stored user or starting the call throws.
   */
  public void get(boolean adult, boolean cached, boolean subscribedMovies, OnMovieProviderCallback callback) {
    try {
      String name = userPrefs.getUser().getName();
      String password = userPrefs.getUser().getPassword();

      this.movieService.get(adult, cached,  subscribedMovies, name, password).enqueue(new Callback<MovieResponse>() {
        @Override
        public void onResponse(@NonNull Call<MovieResponse> call, @NonNull Response<MovieResponse> response) {
          if (!response.isSuccessful()) {
            // ErrorParse turns the error response into a readable message for the caller.
            callback.onProviderFailure(new ErrorParse(context).getErrorMessage(response));
            return;
          }

          MovieResponse movieResponse = response.body();
          // An empty success body is replaced by a default MovieResponse, so success is still
          // reported with whatever movies and user that default holds.
          if (movieResponse == null)
            movieResponse = new MovieResponse();

          callback.onProviderSuccess(movieResponse.getMovies(), movieResponse.getUser());
        }

        @Override
        public void onFailure(@NonNull Call<MovieResponse> call, @NonNull Throwable t) {
          callback.onProviderFailure(t.getMessage());
        }
      });
    } catch (Exception e) {
      callback.onProviderException(e);
    }
  }

  public interface OnMovieProviderCallback{
    void onProviderSuccess(List<Movie> movies, User user);
    void onProviderFailure(String error);
    void onProviderException(Throwable error);
  }
}
