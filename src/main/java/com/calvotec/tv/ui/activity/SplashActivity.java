/*
 * Starts the app. On each start it checks for storage read permission and loads the saved user
 * from UserPrefs on a background thread. It then opens the login screen, or validates the user
 * through UserFactory and, on success, opens the dashboard after two seconds. Errors and the
 * permission prompt share one alert dialog. The LoginResult stored in pendingDialogResult before
 * the dialog is shown decides what its accept button does. Granting the permission re-enters the
 * same loading path.
 */
package com.calvotec.tv.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvotec.domain.factory.OnUserFactoryCallback;
import com.calvotec.domain.factory.UserFactory;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.User;
import com.calvotec.tv.R;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialog;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialogCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Activity que inicialializa la aplicación
 */
public class SplashActivity extends BaseActivity implements AlertDialogCallback, OnUserFactoryCallback {

    /**
     * Filled from UserPrefs on the loader thread; while it is null, validateUser does nothing.
     */
    public User user;
    /**
     * Set by showDialog when the error names the other-device case, and passed on to LoginActivity
     * as the "detachDevices" extra.
     */
    public Boolean detachDevices = false;

    /**
     * Finishes the splash after starting LoginActivity, so back from login does not return here.
     */
    public final void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("detachDevices",detachDevices);
        startActivity(intent);
        finish();
    }

    /**
     * Abre la configuración de la aplicación en ajustes
     */
    public final void openAppSettings() {
        // Opens this package's page in system settings so the permission can be granted by hand,
        // then finishes. If starting that page fails, the error is only logged and the splash
        // stays open.
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
            finish();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    public final void requestStoragePermissions() {

        // Below API 23 permissions are granted at install, so no runtime request is made. The
        // request code 1212 is the one onRequestPermissionsResult checks.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            return;
        }

        this.requestPermissions(new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        }, 1212);
    }

    /**
     * Verifica si tiene los permisos de almacenamiento otorgados.
     */
    public final boolean checkStoragePermission() {

        // Returns true only when loading must stop, that is when read permission is missing on API
        // 23 or later; in that case the PERMISSION dialog is shown first. Below API 23 it returns
        // false, so loading goes on.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            return false;
        }

        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            showDialog(getString(R.string.app_need_permissions), LoginResult.PERMISSION, false);
            return true;
        }

        return false;
    }

    /**
     * Carga el usuario guardado en preferencias y lo valida
     */
    public final void loadUserPrefs() {

        // Stops while the permission dialog is pending; accepting it leads to
        // requestStoragePermissions and, once granted, back into this method.
        if ( checkStoragePermission() ) return;

        try {
            // Preferences are read off the UI thread, and validateUser runs on this same thread.
            // The catch below only covers creating or starting the thread, not exceptions inside
            // it.
            new Thread(() -> {
                UserPrefs userPrefs = new UserPrefs(this);
                this.user = userPrefs.getUser();
                userPrefs.isHasHistory();
                userPrefs.isHasFavorites();

                validateUser();
            }).start();


        } catch ( Exception ex ) {
            showDialog(ex.getMessage());
        }
    }

    /**
     * The worker thread gets its own Looper so a Handler can be created on it. After 2000 ms the
     * runnable opens DashboardActivity, finishes the splash and quits the Looper, which lets
     * Looper.loop return and the thread end.
     */
    public final void openDashboardDelayed() {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                        handler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                }, 2000);

                Looper.loop();
            }
        }.start();
    }

    /**
     * Empty name and empty password together mean no saved credentials, so the login screen opens
     * directly. Otherwise UserFactory validates the user and answers through onUserSuccess or
     * onUserFailure.
     */
    public final void validateUser() {
        if(user == null){ return; }
        if ( user.getName().isEmpty() && user.getPassword().isEmpty() ) {
            openLoginActivity();
        } else {
            new UserFactory(this, this).validate(user);
        }
    }

    public final void goToDashboard() {
            openDashboardDelayed();
    }

    @Override
    public void onAlertDialogAllow() {

        // The action is the LoginResult passed to the most recent showDialog call.
        switch (pendingDialogResult) {
            case LOGIN:
                openLoginActivity();
                break;
            case FINISH:
                finish();
                break;
            case PERMISSION:
                requestStoragePermissions();
                break;
        }
    }

    @Override
    public void onAlertDialogCancel() {
        // Cancelling any dialog ends the splash.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        View splashFragment = findViewById(R.id.splash_fragment);
        Animation animationDown = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.fadein
        );

        // Overrides the duration from the fadein resource with 1.5 seconds.
        animationDown.setDuration(1500);

        splashFragment.startAnimation(animationDown);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0], the READ_EXTERNAL_STORAGE entry, decides the outcome. If it is
        // denied and no rationale would be shown, app settings open; if it is denied while a
        // rationale still would be shown, the splash finishes.
        if(requestCode == 1212){

            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                loadUserPrefs();
            } else {
                if ( !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ) {
                    openAppSettings();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from app settings re-checks the permission and
        // reloads the user.
        loadUserPrefs();
    }

    @Override
    public void onUserFailure(String message) {
        // Offers a login button; because the result is LOGIN, accepting opens LoginActivity.
        showDialog(message, LoginResult.LOGIN, true);
    }

    @Override
    public void onUserSuccess(User user) {
        goToDashboard();
    }

    /**
     * Resultado del login.
     */
    public enum LoginResult {
        LOGIN,
        FINISH,
        PERMISSION
    }
    /**
     * Read by onAlertDialogAllow and overwritten by each showDialog call.
     */
    public LoginResult pendingDialogResult;

    /**
     * Shows an error dialog whose accept button finishes the activity.
     */
    public void showDialog(String errorMessage){
        showDialog(errorMessage, LoginResult.FINISH, false);
    }
    public void showDialog(String errorMessage, LoginResult result, boolean canLogin) {

        // A null message and any text containing "Failed to connect" both become the generic
        // error_api_connect string.
        if (errorMessage == null)
            errorMessage = getString(R.string.error_api_connect);

        if(errorMessage.contains("Failed to connect")){
            errorMessage = getString(R.string.error_api_connect);
        }

        // The server's other-device message is replaced with local strings and sets detachDevices,
        // so a later openLoginActivity passes true.
        if(errorMessage.contains("El usuario está asignado a otro dispositivo")){
            detachDevices = true;
            errorMessage = getString(R.string.login_user_devices_dialog) + " " + getString(R.string.login_user_devices_dialog_login);
        }

        pendingDialogResult = result;

        AlertDialog alertDialog;

        // With canLogin the dialog shows a login label; otherwise it gets the plain variant.
        if (canLogin) {
            alertDialog = AlertDialog.newInstance(this,
                    true,
                    getString(R.string.login));
        } else {
            alertDialog = AlertDialog.newInstance(this, false);
        }

        Bundle params = new Bundle();
        params.putString("message", errorMessage);
        alertDialog.setArguments(params);
        // Not cancelable, so the dialog is left only through one of its actions.
        alertDialog.setCancelable(false);
        alertDialog.show(getSupportFragmentManager(), null);
    }
}
