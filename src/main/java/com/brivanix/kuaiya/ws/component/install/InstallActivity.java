package com.brivanix.kuaiya.ws.component.install;

import com.brivanix.kuaiya.recorder.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;


import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

import java.io.File;

/**
 * Screenless helper that gets install-from-unknown-sources permission and then installs the APK
 * passed in the "install_apk_file_path" extra.
 */
@SuppressLint(value = "NewApi")
public class InstallActivity extends BaseActivity {

    private File apkFile;

    /**
     * Opens the per-app unknown-sources settings page. When the user returns, the result arrives
     * in onActivityResult with request code 0x20.
     */
    private void openUnknownSourcesSettings() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        startActivityForResult(new Intent(
                android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI), 0x20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both outcomes finish the activity. If the user still has not granted permission, the
        // install is dropped and a toast is shown.
        if(requestCode == 0x20){
            if (getPackageManager().canRequestPackageInstalls()){
                PackageUtils.installApk(apkFile);
                finish();
            }else {
                Toast.makeText(this, R.string.install_app_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When the extra is missing or empty, apkFile stays null and that null is passed on to
        // installApk.
        if(intent != null && intent.hasExtra("install_apk_file_path")){
            String file_path = intent.getStringExtra("install_apk_file_path");
            if(!TextUtils.isEmpty(file_path)){
                apkFile = new File(file_path);
            }
        }

        // REQUEST_INSTALL_PACKAGES is requested through the runtime flow. If the result is not
        // granted, or the grant array is empty, the settings page opens as a fallback.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.REQUEST_INSTALL_PACKAGES
        }, 0x22);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 0x22){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                PackageUtils.installApk(apkFile);
                finish();
            }else{
                openUnknownSourcesSettings();
            }
        }
    }

    @Override
    public int getLayoutId() {
        // -1 means this activity has no layout of its own.
        return -1;
    }
}
