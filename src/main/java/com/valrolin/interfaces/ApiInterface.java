/*
 * Declares the Retrofit endpoints the app calls, each returning an unexecuted Call that a Retrofit
 * instance built elsewhere turns into an HTTP request against its base URL. Every method except
 * usersLocation is a POST whose single argument is written as the request body by that instance's
 * converter.
 */
package com.valrolin.interfaces;

import com.valrolin.model.ModelResponseChangePassword;
import com.valrolin.model.ModelResponseCheckIn;
import com.valrolin.model.ModelResponseForgotPassword;
import com.valrolin.model.ModelResponseLocation;
import com.valrolin.model.ModelResponseLogin;
import com.valrolin.model.ModelSendChangePassword;
import com.valrolin.model.ModelSendCheckIn;
import com.valrolin.model.ModelSendCheckUserSync;
import com.valrolin.model.ModelSendForgotPassword;
import com.valrolin.model.ModelSendLogin;
import com.valrolin.model.ModelSendUsersLogout;
import com.valrolin.model.ModelSendUsersRespond;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    // Login
    @POST("checkUserLogin")
    Call<ModelResponseLogin> checkUserLogin(@Body ModelSendLogin info);

    //Get Location
    @GET("usersLocation")
    Call<ModelResponseLocation> usersLocation();

    //Get Employee check in data
    @POST("usersCheckIn")
    Call<ModelResponseCheckIn> usersCheckIn(@Body ModelSendCheckIn info);

    //Send Logout data
    @POST("usersLogout")
    Call<ModelResponseForgotPassword> usersLogout(@Body ModelSendUsersLogout info);

    //Send Forget Password
    @POST("userForgotPassword")
    Call<ModelResponseForgotPassword> userForgotPassword(@Body ModelSendForgotPassword info);

    //Send Change Password
    @POST("changePassword")
    Call<ModelResponseChangePassword> changePassword(@Body ModelSendChangePassword info);

    // Check User Sync
    @POST("checkUserSync")
    Call<ModelResponseForgotPassword> checkUserSync(@Body ModelSendCheckUserSync info);

    //Get Employer Respond
    @POST("usersRespond")
    Call<ModelResponseForgotPassword> usersRespond(@Body ModelSendUsersRespond info);

}
