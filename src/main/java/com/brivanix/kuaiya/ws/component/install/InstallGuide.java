package com.brivanix.kuaiya.ws.component.install;

import com.brivanix.kuaiya.recorder.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.layout.AndroidVersion;

import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import java.io.File;

/**
 * Entry point for installing an APK. It makes sure Android 8.0 and later can install from unknown
 * sources before starting the install.
 */
public class InstallGuide {

    public static void show3(final File file, final Activity activity){
        // 低于8.0 直接安装
        if(!AndroidVersion.isAtLeastOreo() || AndroidVersion.getSdkVersion() < Build.VERSION_CODES.O){
            PackageUtils.installApk(file);
            return;
        }

        // 安装未知来源权限开启
        boolean allow = activity.getPackageManager().canRequestPackageInstalls();
        if(allow){
            PackageUtils.installApk(file);
            return;
        }

        //------------------Android 8.0 之后，未开启来源权限----------------------------------------

        final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity);
        builder.setMessageResId(R.string.install_app_tips);
        builder.setTitle(R.string.comm_tip);
        builder.setRightButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, InstallActivity.class);
                intent.putExtra("install_apk_file_path", file.getAbsolutePath());
                // NEW_TASK is set because the caller may not be running in the foreground task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        builder.setLeftButton(R.string.comm_cancel, null);
        builder.build().show();
    }

}
