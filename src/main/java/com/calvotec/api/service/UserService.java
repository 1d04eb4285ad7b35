/*
 * User account calls. validate posts the whole User as JSON and receives the validated User.
 * changePassword PUTs a PasswordChangeRequest, and detachAccount POSTs with no body. The last two
 * return the server's message object.
 */
package com.calvotec.api.service;

import com.calvotec.api.model.PasswordChangeRequest;
import com.calvotec.entity.ResponseBody;
import com.calvotec.entity.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UserService {
    @POST("api/users/validate")
    Call<User> validate(@Body User user);

    @PUT("api/users/{id}/password")
    Call<ResponseBody> changePassword(@Path("id") String userId, @Body PasswordChangeRequest request);

    @POST("api/users/{id}/detach")
    Call<ResponseBody> detachAccount(@Path("id") String userId);
}
