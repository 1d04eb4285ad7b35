/*
 * Downloads the TV guide for one channel from the URL held in a ChannelGuide and passes the parsed
 * Guide, or an error, to a listener. ApiHelper builds the service according to the channel's gzip
 * flag. The request is enqueued, so the result arrives later through Retrofit's callbacks.
 */
package com.calvotec.api.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calvotec.api.ApiHelper;
import com.calvotec.entity.ChannelGuide;
import com.calvotec.entity.Guide;
import com.calvotec.tv.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Classe para download do guia de TV
 */

public class GuideTvProvider {
  public ApiHelper apiHelper;
  public Context context;

  public interface OnGuideTvProviderListener{
    void onGuideTvProviderSuccess(Guide guide);
    void onGuideTvProviderFailure(Throwable error);
  }

  public GuideTvProvider(Context context){
    this.context = context;
    this.apiHelper = new ApiHelper(context);
  }

  /**
   * A null channelGuide fails at once. An empty URL returns without calling the listener at all,
   * so callers must not wait for a reply in that case. A non-success HTTP status fails with the
   * response message, and transport errors are passed through unchanged.
   */
  public void get(ChannelGuide channelGuide, OnGuideTvProviderListener listener){
    try{
      if (channelGuide == null){
        listener.onGuideTvProviderFailure(new Exception("ChannelGuide don't should null"));
        return;
      }
      if (channelGuide.getUrl().isEmpty()) return;
      apiHelper.guideTvInterface(channelGuide.isGzip()).get(channelGuide.getUrl()).enqueue(new Callback<Guide>() {
        @Override
        public void onResponse(@NonNull Call<Guide> call, @NonNull Response<Guide> response) {
          if (!response.isSuccessful()) {
            listener.onGuideTvProviderFailure(new Throwable(response.message()));
            return;
          }
          listener.onGuideTvProviderSuccess(response.body());
        }

        @Override
        public void onFailure(@NonNull Call<Guide> call, @NonNull Throwable t) {
          listener.onGuideTvProviderFailure(t);
        }
      });

    }catch (Exception e){
      // An exception while building or enqueueing the request is replaced by a generic
      // connection-failure string resource, and the original exception is dropped.
      listener.onGuideTvProviderFailure(new Exception(context.getString(R.string.conect_server_failure)));
    }
  }
}
