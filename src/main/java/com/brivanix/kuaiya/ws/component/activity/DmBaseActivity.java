/*
 * Root AppCompatActivity of this chain, which logs each lifecycle step under the subclass's simple
 * name and keeps two public flags. resumed is true only between a successful onResume and the next
 * onPause, onStop or onSaveInstanceState. finished turns true on finish, onDestroy or detaching
 * from the window, and is never set back to false. onDestroy also calls
 * ActivityUtils.clearInputMethodLeak.
 */
package com.brivanix.kuaiya.ws.component.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.activity.ActivityUtils;
import app.log.Logger;

public abstract class DmBaseActivity extends AppCompatActivity {

    /**
     * Computed for each instance from the runtime class, so every subclass logs under its own
     * name.
     */
    protected final String tag = getClass().getSimpleName();
    public boolean resumed;
    public boolean finished;

    @Override
    public void finish() {
        finished = true;
        super.finish();
        Logger.d(tag, "onFinish");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(tag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(tag, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(tag, "onDestroy");
        finished = true;
        ActivityUtils.clearInputMethodLeak(this);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window also counts as finished, so the flag can become true without
        // finish ever being called.
        finished = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(tag, "onNewIntent");
    }

    @Override
    protected void onPause() {
        // Exceptions and errors from super.onPause are printed and swallowed; when one is thrown,
        // resumed keeps its old value because the assignment is skipped.
        try {
            super.onPause();
            resumed = false;
            Logger.d(tag, "onPause");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d(tag, "onRestart");
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Set only after super.onResume returns, so if it throws, the flag stays false.
            resumed = true;
            Logger.d(tag, "onResume");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.d(tag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Cleared once state is saved, so resumed reads false even before onStop runs.
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        Logger.d(tag, "onStop");
    }

}
