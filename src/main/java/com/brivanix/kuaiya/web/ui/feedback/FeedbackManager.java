/*
 * Static helpers that keep a UserInfo as JSON text in the "pref_name_feedback" preferences and
 * send Feedback items to a retrofit-built service. submitFeedback fills user, time, device and app
 * fields on a TaskExecutor thread, then uploadFeedback sends a one-item list synchronously.
 * saveUserEmail merges a non-empty email into the stored UserInfo and keeps its other fields.
 * loadUserInfo falls back to a fresh UserInfo when nothing parseable is stored.
 */
package com.brivanix.kuaiya.web.ui.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.env.TaskExecutor;
import app.toast.ToastUtils;
import app.feature.ChannelUtils;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.ui.feedback.model.Feedback;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;
import com.brivanix.kuaiya.web.ui.feedback.retrofit.FeedbackServiceProvider;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {

    private static SharedPreferences getPrefs() {
        return ActivityTracker.getApplication().getSharedPreferences("pref_name_feedback", Context.MODE_PRIVATE);
    }

    public static UserInfo loadUserInfo() {
        UserInfo userInfo = new UserInfo();
        try {
            // With nothing saved, the default "" makes the JSONObject constructor throw
            // JSONException. The fresh UserInfo built above is then returned instead.
            JSONObject jsonObject = new JSONObject(getPrefs().getString("pref_key_userinfo", ""));
            userInfo = UserInfo.Companion.fromJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public static void saveUserInfo(UserInfo userInfo) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        // The value is written as userInfo.toString(), and loadUserInfo parses it back as a JSON
        // object, so that string form must be valid JSON.
        edit.putString("pref_key_userinfo", userInfo.toString());
        edit.apply();
    }

    public static void submitFeedback(final Feedback item) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // These fields are filled when the task runs, not when submitFeedback is called.
                // The UserInfo is therefore read on the executor thread.
                item.setMUserInfo(loadUserInfo());
                item.setMTime(System.currentTimeMillis());
                item.setMPhoneModel(Build.MODEL);
                // No separator is added: a release of "13" gives "Android13".
                item.setMPhoneOs("Android" + Build.VERSION.RELEASE);
                item.setMAppVersionName(PackageUtils.getCurrentVersionName());
                item.setMAppChannel(ChannelUtils.getChannel());
                uploadFeedback(item);
            }
        });
    }

    private static void uploadFeedback(Feedback feedback) {
        ArrayList<Feedback> feedbackList = new ArrayList<>(1);
        feedbackList.add(feedback);

        try {
            // The call is synchronous. A failed upload is not retried; the user is told of the
            // network error.
            FeedbackServiceProvider.INSTANCE.createFeedbackService().submit(feedbackList).execute();
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is caught. Retrofit's execute returns a response without throwing
            // for HTTP error statuses, so those show no toast.
            ToastUtils.postToast(R.string.comm_network_error);
        }
    }

    public static void saveUserEmail(UserInfo tempUserInfo) {
        String email = tempUserInfo.getMEmail();
        // A null or empty email leaves storage untouched, so an unset preference never erases a
        // saved address.
        if (!TextUtils.isEmpty(email)) {
            UserInfo localUserInfo = loadUserInfo();
            localUserInfo.setMEmail(tempUserInfo.getMEmail());
            saveUserInfo(localUserInfo);
        }
    }

}
