/*
 * WeChat variant of the second sign-up step. It reads profile details from the launching intent,
 * takes three codes from text fields and forwards them to SignupThreeWeChatActivity. Unlike the
 * other variants, it reads prof rather than profile and passes no group fields, so groupname and
 * groupid stay empty in the next step.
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

public class SignupTwoWeChatActivity extends AppCompatActivity {

    TextView backBtn,SigninBtn;
    EditText hashsquare,pgeneunihi,pgeneunie;
    Button signupBtn;
    String link,name,phone,email,groupname,groupid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_two_we_chat);

        backBtn = findViewById(R.id.backBtn);
        hashsquare = findViewById(R.id.hashsquare);
        pgeneunihi = findViewById(R.id.pgeneunihi);
        pgeneunie  = findViewById(R.id.pgeneunie);

        signupBtn = findViewById(R.id.signupBtn);
        SigninBtn = findViewById(R.id.SigninBtn);

        // A missing extras bundle makes getExtras return null, and the first read then throws.
        Bundle extras = getIntent().getExtras();
        link = extras.getString("prof");
        name = extras.getString("name");
        email = extras.getString("email");
        phone = extras.getString("contact");

        Log.e("link",link);
        Log.e("name",name);
        Log.e("email",email);
        Log.e("phone",phone);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SigninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupTwoWeChatActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });


        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time without checks; an empty field sends an empty string, which
                // SignupThreeWeChatActivity forwards as an empty text part.
                String hash = hashsquare.getText().toString();
                String unie = pgeneunie.getText().toString();
                String unihi = pgeneunihi.getText().toString();

                // These keys must match the getString calls in SignupThreeWeChatActivity.onCreate.
                Intent intent = new Intent(SignupTwoWeChatActivity.this,SignupThreeWeChatActivity.class);
                Bundle b = new Bundle();
                b.putString("prof",link);
                b.putString("name",name);
                b.putString("email",email);
                b.putString("contact",phone);
                b.putString("shash",hash);
                b.putString("sunie",unie);
                b.putString("sunihi",unihi);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }
}
