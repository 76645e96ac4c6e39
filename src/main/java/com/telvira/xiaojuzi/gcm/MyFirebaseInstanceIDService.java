/*
 * Keeps the app server's copy of this device's Firebase Cloud Messaging token current. When the
 * token changes, onTokenRefresh stores it in HanlinSession under "token" and, only when a
 * non-empty "userID" is saved, posts token, user id and the "android" platform tag through
 * ApiInterface.sendToken. An answer from the server sets the "isTokenSent" flag; a failure is only
 * printed and not retried here. sendTokenToServer is public and static, needing only a Context, so
 * it can be called without this service.
 */
package com.telvira.xiaojuzi.gcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonArray;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is updated, including when it is first generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Store the token and send it to the app server.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * The token is saved before the user check, so it is kept even when no user is known yet.
     */
    private void sendRegistrationToServer(String token) {
        HanlinSession.getInstance(this).putString("token", token);
        String userID = HanlinSession.getInstance(this).getString("userID");
        // Both null and empty user ids skip the network call.
        if (userID != null && !userID.equals("")) {
            sendTokenToServer(token, userID, this);
        }
    }

    public static void sendTokenToServer(final String token, String userID, final Context context) {
        ApiInterface apiInterface = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
        apiInterface.sendToken(userID, token, "android").enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                System.out.println("success");

                // Retrofit calls onResponse for any HTTP reply, error statuses included, so the
                // flag records that the server answered rather than what it returned.
                HanlinSession.getInstance(context).putBoolean("isTokenSent", true);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                System.out.println("failure");
            }
        });
    }
}
