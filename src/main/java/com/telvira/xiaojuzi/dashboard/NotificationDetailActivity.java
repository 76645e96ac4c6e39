/*
 * Displays a notification's title and HTML description from the launching intent and, in the same
 * onCreate, tells the server that the signed-in user has read it. The read update sends the stored
 * userID and the notification id extra, and its reply changes nothing on screen. Back simply
 * finishes the activity.
 */
package com.telvira.xiaojuzi.dashboard;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one notification from the extras NotificationAdapter puts (id, title, description) and
 * marks it read on the server.
 */
public class NotificationDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.notificationTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.notificationDescription)).setText(Html.fromHtml(getIntent().getStringExtra("description")));

        // Fire-and-forget: the result is only logged.
        String userId = HanlinSession.getInstance(this).getString("userID");
        ApiInterface apiInterface = ApiClient.getClient("https://backend.example/eventapp/app/").create(ApiInterface.class);
        // Sent on every onCreate, so a recreated activity, for example after rotation, marks the
        // same notification again.
        Call<ResponseBody> call = apiInterface.updateNotficStatus(userId, getIntent().getStringExtra("id"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Logs the HTTP status whatever it is; a 4xx or 5xx reply arrives here, not in
                // onFailure.
                HanlinLog.d("notification-status-update", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport or conversion errors reach here, and nothing is shown to the
                // user.
                HanlinLog.e("ErrorServiceResponse", t.toString());
            }
        });
    }
}
