/*
 * Signs a user in from a name and password form, and can first detach the account's other devices.
 * login() checks the fields, then either calls UserFactory.validate directly or runs
 * UserProvider.detachAccount and validates only after the detach succeeds. Results come back
 * through onUserSuccess, which opens the dashboard, and onUserFailure, which shows the message.
 */
package com.calvotec.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.calvotec.api.provider.UserProvider;
import com.calvotec.domain.factory.OnUserFactoryCallback;
import com.calvotec.domain.factory.UserFactory;
import com.calvotec.entity.User;
import com.calvotec.tv.R;

public class LoginActivity extends BaseActivity implements OnUserFactoryCallback {
    public EditText name;
    public EditText password;
    /**
     * Set from the "detachDevices" launch extra, false when the extra is absent, and cleared after
     * one successful detach.
     */
    public boolean detachDevices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        name = findViewById(R.id.login_name);
        password = findViewById(R.id.login_password);
        detachDevices = getIntent().getBooleanExtra("detachDevices", false);
        findViewById(R.id.login_button).setOnClickListener(v -> login());
    }

    public void login() {
        User user = new User();
        // Only the name is trimmed and the password is kept as typed, so a name made only of
        // spaces counts as empty.
        user.setName(name.getText().toString().trim());
        user.setPassword(password.getText().toString());
        if (user.getName().isEmpty() || user.getPassword().isEmpty()) {
            Toast.makeText(this, R.string.login_empty_field, Toast.LENGTH_LONG).show();
            return;
        }
        if (!detachDevices) {
            new UserFactory(this, this).validate(user);
            return;
        }
        // The detach uses the id of the user saved by an earlier sign-in.
        new UserProvider(this).detachAccount(new UserProvider.OnUserDetachCallback() {
            @Override
            public void onDetachSuccess() {
                // Cleared so that a later login() press, after a failed validation, goes straight
                // to validate without detaching again.
                detachDevices = false;
                new UserFactory(LoginActivity.this, LoginActivity.this).validate(user);
            }

            @Override
            public void onProviderFailure(String error) {
                onUserFailure(error);
            }
        });
    }

    @Override
    public void onUserSuccess(User user) {
        startActivity(new Intent(this, DashboardActivity.class));
        // Finishing keeps Back on the dashboard from returning to this form.
        finish();
    }

    @Override
    public void onUserFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
