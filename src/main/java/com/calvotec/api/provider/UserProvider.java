/*
 * Handles account operations against UserService: changing the password, detaching the account and
 * validating credentials. Each method enqueues a Retrofit call and reports through a callback that
 * extends OnProviderFailureCallback. HTTP errors (parsed by ErrorParse), transport failures and
 * exceptions thrown during setup therefore all arrive as one String message. changePassword and
 * detachAccount act on the user stored in UserPrefs, while validate works on the User passed in.
 */
package com.calvotec.api.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calvotec.api.ApiHelper;
import com.calvotec.api.core.ErrorParse;
import com.calvotec.api.model.PasswordChangeRequest;
import com.calvotec.api.service.UserService;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.ResponseBody;
import com.calvotec.entity.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProvider {
  public Context context;

  public UserService userService;

  public interface OnUserProviderCallback extends OnProviderFailureCallback{
    void onProviderSuccess(User user);
  }

  /**
   * The shared failure path for every callback in this class. Its message comes from ErrorParse,
   * Throwable.getMessage or Exception.getMessage, and may be null.
   */
  public interface OnProviderFailureCallback{
    void onProviderFailure(String error);
  }

  public interface OnUserDetachCallback extends OnProviderFailureCallback{
    void onDetachSuccess();
  }

  public UserProvider(Context context) {
    this.context = context;
    this.userService = new ApiHelper(context).userService();
  }

  /**
   * The stored user is read before the call. On success the callback gets that same stored User,
   * not data from the response body. The PasswordChangeRequest is built with its third argument
   * set to true.
   */
  public void changePassword(String old, String newPassword, OnUserProviderCallback callback) {
    try {
      User user = new UserPrefs(context).getUser();

      PasswordChangeRequest pwdRequest = new PasswordChangeRequest(old, newPassword, true);

      // The user id goes in the request along with the old and new passwords.
      this.userService.changePassword(user.getId(), pwdRequest).enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
          if (!response.isSuccessful()) {
            callback.onProviderFailure(new ErrorParse(context).getErrorMessage(response));
            return;
          }

          callback.onProviderSuccess(user);
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
          callback.onProviderFailure(t.getMessage());
        }
      });

    } catch (Exception e) {
      // Covers only reading the user and enqueueing the call. Errors that happen later arrive
      // through onFailure or the non-success branch.
      callback.onProviderFailure(e.getMessage());
    }
  }

  /**
   * Detaches the account of the user stored in UserPrefs, by id. Success carries no data, so the
   * caller must clear any local state itself.
   */
  public void detachAccount(OnUserDetachCallback callback){
    try {
      String userId = new UserPrefs(context).getUser().getId();

      this.userService.detachAccount(userId).enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
          if (!response.isSuccessful()) {
            callback.onProviderFailure(new ErrorParse(context).getErrorMessage(response));
            return;
          }

          callback.onDetachSuccess();
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
          callback.onProviderFailure(t.getMessage());
        }
      });
    } catch (Exception e) {
      callback.onProviderFailure(e.getMessage());
    }
  }

  /**
   * The given user is sent as the request body. On success the callback receives the server's User
   * with the submitted name and password copied onto it.
   */
  public void validate(User user, OnUserProviderCallback callback) {
    try {

      this.userService.validate(user).enqueue(new Callback<User>() {
        @Override
        public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
          if (!response.isSuccessful()) {
            callback.onProviderFailure(new ErrorParse(context).getErrorMessage(response));
            return;
          }

          // The server response carries no credentials, so keep the ones that were validated
          User validatedUser = response.body();
          validatedUser.setName(user.getName());
          validatedUser.setPassword(user.getPassword());

          callback.onProviderSuccess(validatedUser);
        }

        @Override
        public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
          callback.onProviderFailure(t.getMessage());
        }
      });

    } catch (Exception e) {
      // Reached only if building or enqueueing the request throws. A null callback or userService
      // ends up here as well.
      callback.onProviderFailure(e.getMessage());
    }
  }
}
