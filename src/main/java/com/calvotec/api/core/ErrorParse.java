/*
 * Turns a failed HTTP response into a message for the user. It uses the server's JSON message when
 * there is one, and otherwise falls back to a fixed string resource.
 */
package com.calvotec.api.core;

import android.content.Context;

import com.calvotec.entity.ResponseBody;
import com.calvotec.tv.R;
import com.google.gson.Gson;

import retrofit2.Response;

public class ErrorParse {
    private final Context context;

    public ErrorParse(Context context) {
        this.context = context;
    }

    /**
     * Only the error body is read, because the successful body is null on a failed response.
     */
    public String getErrorMessage(Response<?> response) {
        try {
            // A null error body or malformed JSON throws here and ends in the fallback below.
            ResponseBody body = new Gson().fromJson(response.errorBody().charStream(), ResponseBody.class);
            if (body != null && body.getMessage() != null && !body.getMessage().isEmpty())
                return body.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also used when the JSON parses but its message is null or empty.
        return context.getString(R.string.conect_server_failure);
    }
}
