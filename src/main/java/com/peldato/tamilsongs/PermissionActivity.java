/*
 * When every permission is already granted, the activity hands over to MainActivity at once;
 * otherwise it asks. The result callback then checks the permission state again rather than
 * reading grantResults.
 */
package com.peldato.tamilsongs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.peldato.tamilsongs.utilities.RuntimePermissions;

/**
 * Asks for the runtime permissions that MainActivity requires, then opens MainActivity and
 * finishes. After a refusal, Allow asks again.
 */
public class PermissionActivity extends AppCompatActivity {

    private RuntimePermissions runtimePermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        runtimePermissions = new RuntimePermissions(this);

        // Registered before the first request, so the button works after the system dialog is
        // refused.
        findViewById(R.id.btnAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runtimePermissions.requestPermissions();
            }
        });

        if (runtimePermissions.isPermissionsGranted()) {
            openMainActivity();
        } else {
            runtimePermissions.requestPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal leaves this screen open, with the Allow button as the only way on.
        if (requestCode == RuntimePermissions.REQUEST_CODE && runtimePermissions.isPermissionsGranted()) {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }
}
