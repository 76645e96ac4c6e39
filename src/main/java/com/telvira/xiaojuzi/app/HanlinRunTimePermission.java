/*
 * Base activity that checks a set of permissions, asks the system only when some are missing, and
 * reports success through onPermissionsGranted with the same request code, whether they were
 * already held or granted in the dialog. The message resource given with each request is kept per
 * request code and toasted when the dialog ends in a refusal.
 */
package com.telvira.xiaojuzi.app;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.util.SparseIntArray;
import android.widget.Toast;

/**
 * Activity that asks for runtime permissions and calls onPermissionsGranted once all of them are
 * held; a refusal shows the message given with the request.
 */
public abstract class HanlinRunTimePermission extends AppCompatActivity {

    /**
     * Maps request code to message string id; get returns 0 for an unknown code, which suppresses
     * the toast, and a repeated code overwrites its message.
     */
    private final SparseIntArray mErrorString = new SparseIntArray();

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(String[] requestedPermissions, int stringId, int requestCode) {
        mErrorString.put(requestCode, stringId);
        boolean granted = true;
        for (String permission : requestedPermissions) {
            granted = granted && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the dialog is interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else if (mErrorString.get(requestCode) != 0) {
            Toast.makeText(this, mErrorString.get(requestCode), Toast.LENGTH_LONG).show();
        }
    }
}
