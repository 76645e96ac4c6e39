package com.telvira.xiaojuzi.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.login.LoginActivity;
import com.telvira.xiaojuzi.login.SignupWechatActivity;
import com.telvira.xiaojuzi.model.UserDetailResponse;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * WeChat calls back here after the SendAuth request of LoginActivity. The code it returns is
 * traded for an access token and the user's profile. As the Facebook login does, a user who signed
 * up with WeChat is logged in (the OpenId is username and password) and the dashboard opens; for
 * anyone else the WeChat sign-up form opens with the profile.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    // Same app id as LoginActivity; the secret belongs to that WeChat app.
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    // Access token of the last WeChat sign-in; LoginActivity clears it when it comes back.
    public static String token;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must exist before handleIntent runs, because WeChat delivers the result in the
        // launching intent.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest WeChat result when this activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied sign-ins just close this screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Runs on the shared thread pool rather than the serial executor, so the WeChat calls
            // don't queue behind other AsyncTasks.
            new WeChatUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private static String fetch(String url) throws Exception {
        // Blocking call, so it is meant for background threads only. Returns the raw body text;
        // the caller parses it as JSON.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /**
     * Trades the code for access_token and openid, reads nickname and headimgurl, then tries the
     * login. Returns null when either WeChat reply lacks them.
     */
    class WeChatUser extends AsyncTask<String, Void, String[]> {
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private UserDetailResponse known;

        @Override
        protected String[] doInBackground(String... code) {
            try {
                JSONObject access = new JSONObject(fetch("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID
                        + "&secret=" + APP_SECRET + "&code=" + code[0] + "&grant_type=authorization_code"));
                // getString throws when the reply has no openid, and that path ends in the null
                // result.
                String openId = access.getString("openid");
                // The static field is set before the user-info call, so it holds the token even if
                // a later step fails.
                token = access.getString("access_token");
                JSONObject user = new JSONObject(fetch("https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId));
                // The OpenId is sent as both username and password, which is how a WeChat sign-up
                // is logged in.
                List<UserDetailResponse> login = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class)
                        .getLoginDetails(openId, openId).execute().body();
                // Only the first entry decides. A null body leaves known null, and the sign-up
                // form opens.
                if (login != null && login.get(0).isSuccess()) known = login.get(0);
                // A nickname is required. A missing headimgurl becomes an empty string through
                // optString.
                return new String[]{openId, user.getString("nickname"), user.optString("headimgurl")};
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] user) {
            // Every branch finishes this screen afterwards.
            if (user == null) {
                Toast.makeText(WXEntryActivity.this, R.string.sc_wechat_failed, Toast.LENGTH_LONG).show();
            } else if (known != null) {
                LoginActivity.storeSession(WXEntryActivity.this, known);
                startActivity(new Intent(WXEntryActivity.this, BaseActivity.class));
            } else {
                Intent intent = new Intent(WXEntryActivity.this, SignupWechatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("OpenId", user[0]);
                bundle.putString("nickname", user[1]);
                // The picture URL travels under the key "upload".
                bundle.putString("upload", user[2]);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            finish();
        }
    }
}
