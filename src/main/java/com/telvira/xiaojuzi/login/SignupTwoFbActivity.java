/*
 * Facebook variant of the second sign-up step. It reads profile details and a faceid from the
 * launching intent, takes three codes from text fields, and passes them all to
 * SignupThreeFbActivity. It follows SignupTwoActivity's flow and key renaming (profile to prof,
 * teamed to groupid, teammate to groupname) and adds faceid unchanged.
 */
package com.telvira.xiaojuzi.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;

public class SignupTwoFbActivity extends AppCompatActivity {

    TextView backBtn,SigninBtn;
    EditText hashsquare,pgeneunihi,pgeneunie;
    Button signupBtn;
    String link,name,phone,email,groupname,groupid,faceid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signuptwofb);

        backBtn = findViewById(R.id.backBtn);
        hashsquare = findViewById(R.id.hashsquare);
        pgeneunihi = findViewById(R.id.pgeneunihi);
        pgeneunie  = findViewById(R.id.pgeneunie);

        signupBtn = findViewById(R.id.signupBtn);
        SigninBtn = findViewById(R.id.SigninBtn);

        // getExtras returns null when the intent has no extras, and the reads below then throw;
        // each missing key leaves its field null.
        Bundle extras = getIntent().getExtras();

        name = extras.getString("name");
        email = extras.getString("email");
        phone = extras.getString("contact");
        groupid = extras.getString("teamed");
        groupname = extras.getString("teammate");
        faceid = extras.getString("faceid");
        link = extras.getString("profile");


        // The received extras are logged at error level before any listener is set.
        Log.e("link",link);
        Log.e("name",name);
        Log.e("email",email);
        Log.e("phone",phone);
        Log.e("faceid",faceid);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SigninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupTwoFbActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });


        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The three codes are read at click time without validation; empty fields give
                // empty strings, which are logged and sent on.
                String hash = hashsquare.getText().toString();
                String unie = pgeneunie.getText().toString();
                String unihi = pgeneunihi.getText().toString();

                Log.e("hash",hash);
                Log.e("unie",unie);
                Log.e("unihi",unihi);


                // The key names must match what SignupThreeFbActivity reads.
                Intent intent = new Intent(SignupTwoFbActivity.this,SignupThreeFbActivity.class);
                Bundle b = new Bundle();
                b.putString("prof",link);
                b.putString("name",name);
                b.putString("email",email);
                b.putString("contact",phone);
                b.putString("shash",hash);
                b.putString("sunie",unie);
                b.putString("sunihi",unihi);
                b.putString("faceid",faceid);
                b.putString("groupname",groupname);
                b.putString("groupid",groupid);
                intent.putExtras(b);
                // Starts the next step without finishing, so this screen stays on the back stack.
                startActivity(intent);
            }

        });

    }
}
