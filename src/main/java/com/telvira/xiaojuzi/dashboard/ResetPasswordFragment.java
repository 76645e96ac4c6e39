/*
 * Lets the user change their password. The current, new and confirm fields are checked on submit,
 * then the ResetPassword task posts the old and new passwords together with the user id from
 * SharedPreferences. On a "true" success the task clears the fields and goes back. On any other
 * result it shows a wrong-old-password toast in Chinese or English, depending on the session's
 * "language". Views are looked up in onActivityCreated, which runs after onCreateView has inflated
 * rootView.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.model.UserDetailResponse;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, AlertDialogListener {


    private EditText currentPassword, newPassword, verifyPassword;
    private View rootView;
    private Button resetPasswordSubmitBtn;
    private ImageView backBtn;
    /**
     * Name of the SharedPreferences file that getUserID reads.
     */
    String MY_PREFS_NAME;
    /**
     * Last user id read by getUserID; it starts at 0.
     */
    int id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        resetPasswordSubmitBtn = rootView.findViewById(R.id.resetPasswordSubmitBtn);
        currentPassword = rootView.findViewById(R.id.currentPassword);
        newPassword = rootView.findViewById(R.id.newPassword);
        verifyPassword = rootView.findViewById(R.id.verifyPassword);
        backBtn = rootView.findViewById(R.id.backBtn);

        resetPasswordSubmitBtn.setOnClickListener(this);
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the submit and back buttons are handled; any other view id is ignored.
        switch (view.getId()) {
            case R.id.resetPasswordSubmitBtn:
                AppUtils.getInstance().hideKeyBoard(getActivity(), resetPasswordSubmitBtn);
                validateResetPasswordFields();
                break;
            case R.id.backBtn:
                AppUtils.getInstance().hideKeyBoard(getActivity(), backBtn);
                mBaseActivity.onBackPressed();
                break;
        }
    }

    /**
     * Sets the field errors first, then shows at most one toast, and starts the request only when
     * neither toast fired and isValid still holds.
     */
    private void validateResetPasswordFields() {
        boolean isValid = true;
        currentPassword.setError(null);
        newPassword.setError(null);
        verifyPassword.setError(null);
        if (currentPassword.getText().toString().length() > 0) {
            currentPassword.setError(null);
            isValid = true;
        } else {
            currentPassword.setError(getResources().getString(R.string.errorMsgCurrentPassword));
            isValid = false;
        }
        if (newPassword.getText().toString().length() > 0) {
            newPassword.setError(null);
        } else {
            newPassword.setError(getResources().getString(R.string.errorMsgNewPassword));
            isValid = false;
        }
        // The comparison ignores case, so "Abc123" and "abc123" raise no error here, but the exact
        // check further down still catches them.
        if (verifyPassword.getText().toString().equalsIgnoreCase(newPassword.getText().toString())) {
            verifyPassword.setError(null);
        } else {
            verifyPassword.setError(getResources().getString(R.string.errorMsgpasswordNotMatch));
            isValid = false;
        }

        String newPasswordText = newPassword.getText().toString();
        String verifyPasswordText = verifyPassword.getText().toString();

        // Runs whatever isValid is. For example, an empty new password gets both the field error
        // and this toast, and the method stops.
        if(newPasswordText.length()<6){
            Toast.makeText(getActivity(), "Password must be atleast 6 characters", Toast.LENGTH_SHORT).show();
        }
        else if(!newPasswordText.equals(verifyPasswordText)){
            // Language "2" shows the English toast; "1" and no choice yet (Chinese, the default)
            // show the Chinese one.
            String lang = HanlinSession.getInstance(getActivity()).getString("language");

            if(!lang.equals("2")){
                Toast.makeText(getActivity(), "新密码和确认密码不符合", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), "new password and confirm password mismatch", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // To reach this point, the new password has at least 6 characters and matches the
            // confirm field exactly. isValid can therefore only be false here when the
            // current-password field is empty.
            if (isValid) {
                if (AppUtils.getInstance().isInternetReachable(getActivity())) {
                    // The old password is passed first and the new one second, matching params[0]
                    // and params[1] in doInBackground.
                    new ResetPassword().execute(currentPassword.getText().toString(),newPassword.getText().toString());

                } else {
                    // Request id 0 goes to this fragment as listener, and both listener methods
                    // are empty, so the dialog only informs the user.
                    AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
                }
            }
        }
    }

    private void sendResetPasswordDetail() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", "Loading...", false);
        ApiInterface apiInterface = ApiClient.getClient("https://backend.example/eventapp/app/").create(ApiInterface.class);
        Call<List<UserDetailResponse>> resetPassword = apiInterface.resetPassword(HanlinSession.getInstance(getActivity()).getString("userID"), currentPassword.getText().toString(), newPassword.getText().toString());
        resetPassword.enqueue(new Callback<List<UserDetailResponse>>() {
            @Override
            public void onResponse(Call<List<UserDetailResponse>> call, Response<List<UserDetailResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                List<UserDetailResponse> resetPasswordResponse = response.body();
                if (resetPasswordResponse != null && response.isSuccessful()) {
                    if (resetPasswordResponse.get(0).isSuccess()) {
                        HanlinLog.d("reset Password", "Success");
                        Toast.makeText(getActivity(),"Success",Toast.LENGTH_SHORT).show();
                        currentPassword.setText("");
                        newPassword.setText("");
                        verifyPassword.setText("");
                        HanlinSession.getInstance(getActivity()).putString("userID", resetPasswordResponse.get(0).getUserid());
                        HanlinSession.getInstance(getActivity()).putString("fullName", resetPasswordResponse.get(0).getName());
                        HanlinSession.getInstance(getActivity()).putString("userName", resetPasswordResponse.get(0).getUsername());
                        HanlinSession.getInstance(getActivity()).putString("phone", resetPasswordResponse.get(0).getUsername());
                        HanlinSession.getInstance(getActivity()).putString("joinDate", resetPasswordResponse.get(0).getJoindate());
                        HanlinSession.getInstance(getActivity()).putString("profileImage", resetPasswordResponse.get(0).getProfileimage());
                        HanlinSession.getInstance(getActivity()).putString("memberID", resetPasswordResponse.get(0).getMember_id());
                        HanlinSession.getInstance(getActivity()).putString("groupId", resetPasswordResponse.get(0).getGroupId());
                    }
                } else {
                    JSONObject errorObject = null;
                    try {
                        errorObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(getActivity(), errorObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        HanlinLog.e("reset password Error", errorObject.getString("msg"));
                        Toast.makeText(getActivity(), errorObject.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserDetailResponse>> call, Throwable t) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPositiveButtonClick(int requestid) {
    }

    @Override
    public void onNegativeButtonClick(int requestid) {

    }

    /**
     * Posts the password change to the server and reads the first reply object's "success" and
     * "msg". status is the task's result.
     */
    class ResetPassword extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        ProgressDialog progressDialog;
        String status,message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... params) {
            map = new HashMap<>();
            // The int user id from getUserID becomes text through concatenation; a missing
            // preference gives "0".
            map.put("userid", "" + getUserID());
            map.put("oldpassword", params[0]);
            map.put("newpassword", params[1]);
            String response = new UploadMultipart(getActivity()).multipartRequestText("https://backend.example/eventapp/app/reset-password.php", map, "text/*");
            Log.e("res",response);
            try {
                JSONArray array = new JSONArray(response);
                // Expects a JSON array whose first element is an object. A body that is not an
                // array, an empty array or missing keys lands in the catch and leaves status null.
                JSONObject jsonObject = array.getJSONObject(0);

                // org.json's getString also turns a JSON boolean into text, so both true and
                // "true" from the server become "true".
                status = jsonObject.getString("success");
                message = jsonObject.getString("msg");
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String sResult) {
            super.onPostExecute(sResult);
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
            // Comparing with the "true" constant also handles a null result, which then takes the
            // else branch.
            if ("true".equals(sResult)) {
                currentPassword.setText("");
                newPassword.setText("");
                verifyPassword.setText("");
                Toast.makeText(getActivity(), "Password has been Updated Successfully", Toast.LENGTH_SHORT).show();
                // The keyboard is hidden before leaving, because the fragment is popped right
                // after.
                AppUtils.getInstance().hideKeyBoard(getActivity(), backBtn);
                mBaseActivity.onBackPressed();
            }
            else{
                // Every result other than "true", including a failed or unparsable request, gets
                // this wrong-old-password message.
                String lang = HanlinSession.getInstance(getActivity()).getString("language");

                if(!lang.equals("2")){
                    Toast.makeText(getActivity(),"旧密码错",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getActivity(), "Incorrect old password", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Reads the int under "ID" from the preference file named by MY_PREFS_NAME, with 0 as the
     * default. If the read throws, the previously stored id is returned.
     */
    private int getUserID() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getInt("ID",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


}
