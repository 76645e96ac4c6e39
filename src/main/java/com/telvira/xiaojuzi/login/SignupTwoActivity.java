/*
 * Second sign-up step. It receives profile details from the launching intent, lets the user enter
 * three codes, and forwards everything to SignupThreeActivity. Some keys are renamed on the way:
 * profile becomes prof, teamed becomes groupid and teammate becomes groupname, while the codes go
 * out as shash, sunie and sunihi.
 */
package com.telvira.xiaojuzi.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;

public class SignupTwoActivity extends AppCompatActivity {

    TextView backBtn,SigninBtn;
    EditText hashsquare,pgeneunihi,pgeneunie;
    Button signupBtn;
    String link,name,phone,email,groupname,groupid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_two);

        backBtn = findViewById(R.id.backBtn);
        hashsquare = findViewById(R.id.hashsquare);
        pgeneunihi = findViewById(R.id.pgeneunihi);
        pgeneunie  = findViewById(R.id.pgeneunie);

        signupBtn = findViewById(R.id.signupBtn);
        SigninBtn = findViewById(R.id.SigninBtn);

        // The intent must carry extras, since getExtras returns null otherwise; a missing key just
        // leaves its field null.
        Bundle extras = getIntent().getExtras();
        link = extras.getString("profile");
        name = extras.getString("name");
        email = extras.getString("email");
        phone = extras.getString("contact");
        groupid = extras.getString("teamed");
        groupname = extras.getString("teammate");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SigninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupTwoActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });


        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The codes are read at click time with no checks, so empty fields are sent as
                // empty strings.
                String hash = hashsquare.getText().toString();
                String unie = pgeneunie.getText().toString();
                String unihi = pgeneunihi.getText().toString();

                Intent intent = new Intent(SignupTwoActivity.this,SignupThreeActivity.class);
                Bundle b = new Bundle();
                b.putString("prof",link);
                b.putString("name",name);
                b.putString("email",email);
                b.putString("contact",phone);
                b.putString("shash",hash);
                b.putString("sunie",unie);
                b.putString("sunihi",unihi);
                b.putString("groupname",groupname);
                b.putString("groupid",groupid);
                intent.putExtras(b);
                // Starts the next step without finishing, so back returns to this screen.
                startActivity(intent);
            }
        });
    }
}
