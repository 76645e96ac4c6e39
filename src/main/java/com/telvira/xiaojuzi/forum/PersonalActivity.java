/*
 * Shows an edit form for the user's name, email and phone, prefilled from the launching intent's
 * extras, with a team spinner filled by an asynchronous Retrofit call. onCreate wires the views,
 * starts the team fetch and registers the listeners. The spinner listener maps the chosen position
 * back into hanlinTeams to keep teamid and teamname, so that list and the adapter's names must
 * stay index-aligned. Saving copies the three fields into fn, fe and fp on the UI thread, then
 * runs PersonalUpdate, which posts them with the stored user id and closes the screen once the
 * reply parses.
 */
package com.telvira.xiaojuzi.forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.model.Team;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalActivity extends AppCompatActivity {
    int id;
    ImageView backBtn;
    String MY_PREFS_NAME;
    ProgressDialog progressDialog;
    EditText fullname,emailid,phone;
    Spinner team;
    TextView savepersonal;

    String ft;
    String fn;
    String fe;
    String fp;
    String teamid, teamname,groupid;

    PersonalUpdate personalUpdate;
    /**
     * Last spinner position picked, used directly as an index into hanlinTeams.
     */
    private int selectedFormPos = 0;
    /**
     * Rebuilt on every team response; index 0 is always the placeholder entry.
     */
    private List<Team> hanlinTeams = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));

        fullname=findViewById(R.id.fullname);
        emailid=findViewById(R.id.emailid);
        phone=findViewById(R.id.phone);
        team=findViewById(R.id.team);
        backBtn=findViewById(R.id.backBtn);
        savepersonal=findViewById(R.id.savepersonal);

        Bundle args = getIntent().getExtras();
        String pfullname = args.getString("fname");
        String pemailid = args.getString("pemail");
        String pphone = args.getString("pphone");
        args.getString("pteam");
        groupid=args.getString("groupid"); //Group that user have already

        fullname.setText(pfullname);
        emailid.setText(pemailid);
        phone.setText(pphone);

        //spinner team data add
        final ProgressDialog dialog = AppUtils.getInstance().showProgressDialog(PersonalActivity.this, "", getResources().getString(R.string.alert_wait), false);
        // Retrofit on Android delivers these callbacks on the main thread, so the spinner can be
        // touched directly; the wait dialog is dismissed on both the success and failure paths.
        ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class).getTeams().enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                AppUtils.getInstance().dismissProgressDialog(dialog);
                // Clearing first keeps positions aligned if a reply arrives again.
                hanlinTeams.clear();
                // Placeholder with team id "0" sits at position 0, so picking it yields teamid
                // "0". If the server returns 3 teams, the list holds 4 and spinner position 2 maps
                // to the second server team.
                hanlinTeams.add(new Team("0", "0", PersonalActivity.this.getResources().getString(R.string.select_group)));
                // A non-2xx reply gives a null body; the spinner then offers only the placeholder.
                if (response.body() != null) {
                    hanlinTeams.addAll(response.body());
                }
                HanlinLog.e("hanlinTeams", String.valueOf(response.body()));
                // Names are added in list order, so adapter position n names hanlinTeams entry n.
                List<String> teamNames = new ArrayList<>();
                for (Team team : hanlinTeams) {
                    teamNames.add(team.getTeamname());
                }

                // Creating adapter for spinner
                ArrayAdapter<String> teamAdapter = new ArrayAdapter<String>(PersonalActivity.this.getApplicationContext(), android.R.layout.simple_spinner_item, teamNames);
                // Drop down layout style
                teamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                team.setAdapter(teamAdapter);
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {
                t.printStackTrace();
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().dismissProgressDialog(dialog);
            }
        });

        //spinner events
        team.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Child 0 is the spinner's own displayed view, recolored black after each pick; it
                // can be null before layout.
                TextView tv = (TextView) adapterView.getChildAt(0);
                if (tv != null) {
                    tv.setTextColor(Color.BLACK);
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
                selectedFormPos = position;
                teamid = hanlinTeams.get(selectedFormPos).getTeamid();
                teamname = hanlinTeams.get(selectedFormPos).getTeamname();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        //backBtn
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus() returns null when no view has focus, and the resulting
                // exception is swallowed so finish() still runs.
                try{
                    InputMethodManager inputManager = (InputMethodManager) PersonalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(PersonalActivity.this.getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){

                }
                PersonalActivity.this.finish();
            }
        });

        //Save Personal
        savepersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    InputMethodManager inputManager = (InputMethodManager) PersonalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(PersonalActivity.this.getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){

                }
                // Field text is captured here on the UI thread because doInBackground reads these
                // fields and must not touch the views.
                fn = fullname.getText().toString();
                fe = emailid.getText().toString();
                fp = phone.getText().toString();


                // A fresh task is built per click because an AsyncTask instance can run only once.
                personalUpdate = new PersonalUpdate();
                // The thread pool executor lets this run in parallel rather than queueing behind
                // other tasks on the default serial executor.
                personalUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

    }


    /**
     * Reads the int stored under "ID", which is 0 when absent; if the read throws, the id field's
     * previous value is returned, 0 until first set.
     */
    private int getUserID() {

        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            id = prefs.getInt("ID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Sends the edited details as a multipart text request and closes the screen once the reply
     * parses; otherwise it tells the user the save failed.
     */
    class PersonalUpdate extends AsyncTask<String,Void,String>
    {
        HashMap<String,String>map;
        String msg,statuscode;
        JSONObject jsonObject;
        /**
         * Holds the raw server reply; it is also returned, so onPostExecute's argument and this
         * field carry the same text.
         */
        String res="";
        String message = "null";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity's field so onPostExecute can dismiss this same dialog.
            progressDialog = AppUtils.getInstance().showProgressDialog(PersonalActivity.this, "", getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... params) {
            map = new HashMap<>();
            // The int id becomes text for the form, e.g. 42 gives "42".
            map.put("userid",""+getUserID());
            map.put("name",fn);
            map.put("email",fe);
            map.put("phone",fp);

            UploadMultipart multipart = new UploadMultipart(PersonalActivity.this);
            // A blocking request, which is why it runs in doInBackground; the four map entries
            // become text parts.
            res = multipart.multipartRequestText("https://api.example/eventapp/app/edit-personal-userdetails.php", map, "text/*") ;
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("personalxxxx",""+s);
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
            try {
                // The reply must be a JSON array whose first element has a "msg" string, e.g.
                // [{"msg":"Updated"}] toasts "Updated" and closes. An object reply, an empty array
                // or a missing "msg" throws JSONException and shows the network error toast
                // instead. Other exceptions are only logged, leaving the form open with no toast.
                JSONArray jsonOBJNew = new JSONArray(res);
                jsonObject = jsonOBJNew.getJSONObject(0);
                 message = jsonObject.getString("msg");

                Toast.makeText(getApplicationContext().getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // finish() is skipped whenever parsing fails, so the screen stays open with the
                // typed details.
                PersonalActivity.this.finish();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(PersonalActivity.this, R.string.errorMsgNetwork, Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
