package com.braledor.tawasul_net;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.braledor.tawasul_net.Activities.LoginActivity2;
import com.braledor.tawasul_net.Activities.SignUpActivity;

public class LoginOrSignUpActivity extends AppCompatActivity {
        Button S_In,S_Up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_sign_up);

        S_In = findViewById(R.id.btn_sign_in);
        S_Up = findViewById(R.id.btn_sign_up);


        S_In.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginOrSignUpActivity.this,LoginActivity2.class));
                finish();
            }
        });

        S_Up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginOrSignUpActivity.this,SignUpActivity.class));
                finish();
            }
        });

        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        String username = pref.getString("username", "null");
        String password = pref.getString("Password", "null");

        if (!username.equals("null") && !password.equals("null")){
            startActivity(new Intent(LoginOrSignUpActivity.this, LoginActivity2.class));
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        System.exit(-1);
        finish();
    }
}
