/*
 * Edit screen for three user-detail text values, filled from intent extras and saved as a
 * multipart text request on a background AsyncTask. The save click copies the fields into ohash,
 * ounih and ounie and then starts OthersUpdate, whose doInBackground reads those copies together
 * with the stored user id. onPreExecute puts a progress dialog into the activity's progressDialog
 * field, and onPostExecute dismisses it, parses the reply, toasts its message and closes the
 * screen. A back button hides the keyboard and closes without saving.
 */
package com.telvira.xiaojuzi.forum;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersActivity extends AppCompatActivity
{
    /**
     * These snapshots are taken on the UI thread at save time, so the worker thread reads plain
     * strings and never reads the views.
     */
    String  ohash, ounih, ounie, MY_PREFS_NAME;
    EditText phashsquare, punih, punie;
    ImageView backBtn;
    TextView saveother;
    OthersUpdate othersUpdate;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so each run of the task owns it for
     * that span.
     */
    ProgressDialog progressDialog;
    /**
     * Last value read by getUserID. It starts at 0.
     */
    int id;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others);

        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        phashsquare = findViewById(R.id.phashsquare);
        punih = findViewById(R.id.punih);
        punie = findViewById(R.id.punie);
        backBtn = findViewById(R.id.backBtn);
        saveother = findViewById(R.id.saveother);



        final Bundle getData = getIntent().getExtras();
        String hs = getData.getString("hash");
        String ha = getData.getString("pgenedata");
        String uni = getData.getString("uniedata");

        // Both a missing extra and the literal text "null" leave the field empty. The same rule
        // applies to the next two fields.
        if (hs != null && !hs.contentEquals("null")) {
            phashsquare.setText(hs);
        }
        else {
            phashsquare.setText("");
        }

        if (ha != null && !ha.contentEquals("null")) {
            punih.setText(ha);
        }
        else {
            punih.setText("");
        }

        if (uni != null && !uni.contentEquals("null")) {
            punie.setText(uni);
        }
        else {
            punie.setText("");
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(OthersActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                finish();
            }
        });

        saveother.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(OthersActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e)
                {
                }

                // The copies must be taken before the task starts, because doInBackground reads
                // these fields.
                ohash = phashsquare.getText().toString();
                ounih = punih.getText().toString();
                ounie = punie.getText().toString();

                // Each click creates a new task, since an AsyncTask instance can be executed only
                // once.
                othersUpdate = new OthersUpdate();
                // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it on the
                // default serial executor.
                othersUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Reads the int stored under "ID" in the MY_PREFS_NAME preferences, or 0 when it is absent. If
     * an exception occurs, it returns the previous id value.
     */
    private int getUserID()
    {
        try {
            SharedPreferences prefs1 = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            id = prefs1.getInt("ID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    class OthersUpdate extends AsyncTask<String, Void, String>
    {
        String res = "";
        String msg;
        String statuscode;
        JSONObject jsonObject;
        String message = "null";
        HashMap<String, String> map;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            AppUtils appUtils=AppUtils.getInstance();
            progressDialog = appUtils.showProgressDialog(OthersActivity.this, "", getResources().getString(R.string.alert_wait),false);

        }

        @Override
        protected String doInBackground(String... params)
        {
            // The keys are the form field names sent to the endpoint. The id goes as a decimal
            // string, so no stored ID sends "0".
            map = new HashMap<>();
            map.put("id", ""+getUserID());
            map.put("hashsquare", ohash);
            map.put("Pgene_id_unih", ounih);
            map.put("Pgene_id_unie", ounie);

            UploadMultipart uploadMultipart = new UploadMultipart(OthersActivity.this);
            // This blocking call runs on the worker thread, and its raw reply text becomes both
            // res and the task result.
            res = uploadMultipart.multipartRequestText("https://api.example/eventapp/app/edit-other-userdetails.php", map, "text/*");
            return res;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // res and result hold the same string here.
                Log.i("personal", "" + res);
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // The reply is expected to be a JSON array whose first object has a "msg". For
                // example, [{"msg":"Updated"}] toasts "Updated" and then closes the screen.
                JSONArray jsonArray = new JSONArray(res);
                jsonObject = jsonArray.getJSONObject(0);
                message = jsonObject.getString("msg");

                Toast.makeText(getApplicationContext().getApplicationContext(), message, Toast.LENGTH_LONG).show();

                // finish happens only after a successful parse. Otherwise the screen remains with
                // the typed details.
                finish();
            }
            catch (JSONException e)
            {
                // Text that is not a JSON array, or that lacks "msg", shows the network error
                // toast and keeps the screen open.
                e.printStackTrace();
                Toast.makeText(OthersActivity.this, R.string.errorMsgNetwork, Toast.LENGTH_LONG).show();
            }
            catch (NullPointerException e)
            {
                // Any other failure only prints the stack trace. The dialog is already dismissed
                // and the screen stays open.
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
