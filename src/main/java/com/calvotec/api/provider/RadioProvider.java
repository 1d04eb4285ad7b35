/*
 * Requests the radio list through a radio service that ApiHelper builds on each call, and hands
 * the whole RadioResponse to OnRadioProviderCallback. The caller only ever sees success or a
 * failure string. HTTP errors are parsed by ErrorParse. Transport failures and setup exceptions
 * both become the same connection-failure string resource. OnRadioProviderListener is a separate
 * interface that this class never calls.
 */
package com.calvotec.api.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calvotec.api.ApiHelper;
import com.calvotec.api.core.ErrorParse;
import com.calvotec.api.model.RadioResponse;
import com.calvotec.entity.Radio;
import com.calvotec.tv.R;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RadioProvider {
    public final Context context;

    public RadioProvider(Context context) {
        this.context = context;
    }

    public void get(OnRadioProviderCallback callback) {
        try {
            new ApiHelper(context)
                    .radioInterface()
                    .getRadios()
                    .enqueue(new Callback<RadioResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<RadioResponse> call, @NonNull Response<RadioResponse> response) {
                            if (!response.isSuccessful()) {
                                callback.onRadioProviderFailure(new ErrorParse(context).getErrorMessage(response));
                                return;
                            }

                            RadioResponse radioResponse = response.body();
                            // An empty success body becomes a default RadioResponse, so the
                            // success callback never receives null.
                            if (radioResponse == null)
                                radioResponse = new RadioResponse();

                            callback.onRadioProviderSuccess(radioResponse);
                        }

                        @Override
                        public void onFailure(@NonNull Call<RadioResponse> call, @NonNull Throwable t) {
                            // The Throwable is discarded, so a timeout and other transport errors
                            // look identical to the caller.
                            callback.onRadioProviderFailure(context.getString(R.string.conect_server_failure));
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or enqueueing the call is reported with the same
            // message as a transport failure.
            callback.onRadioProviderFailure(context.getString(R.string.conect_server_failure));
        }
    }

    /**
     * Has two overloads of onRadioProviderSuccess: one takes a flat list, the other takes radios
     * grouped into lists under string keys.
     */
    public interface OnRadioProviderListener {
        void onRadioProviderSuccess(List<Radio> radioList);

        void onRadioProviderSuccess(HashMap<String, List<Radio>> radiosByCategory);

        void onRadioProviderFailure(String message);
    }

    public interface OnRadioProviderCallback {
        void onRadioProviderSuccess(RadioResponse response);
        void onRadioProviderFailure(String error);
    }
}
