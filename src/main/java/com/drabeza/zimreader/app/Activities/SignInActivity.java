/*
 * Signs a user in with email and password through FirebaseAuth. The button reads both fields at
 * tap time, and signIn stops with a short toast if either is empty, before any network call.
 * Otherwise the pair goes to signInWithEmailAndPassword, whose result arrives later on the
 * completion listener. On success MainActivity is started and this activity finished, so Back does
 * not return to the form. On failure the exception's message is shown in a long toast.
 */
package com.drabeza.zimreader.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.drabeza.zimreader.app.R;

public class SignInActivity extends AppCompatActivity {
    private EditText emailField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field values are read when the button is tapped, not when the views are
                // found.
                signIn(emailField.getText().toString(), passwordField.getText().toString());
            }
        });
    }

    private void signIn(String email, String password) {
        // TextUtils.isEmpty treats null and "" alike. Input of spaces only passes this check and
        // is sent on.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter your email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // MainActivity builds its drawer afresh, now with Logout.
                            startActivity(new Intent(SignInActivity.this, MainActivity.class));
                            // Finishing drops the form from the back stack once the new screen is
                            // started.
                            finish();
                        } else {
                            Toast.makeText(SignInActivity.this, "Sign in failed: " + task.getException().getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
