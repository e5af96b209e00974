/*
 * Logs each activity lifecycle callback through Logger.logForObject and then hands it to
 * AppCompatActivity unchanged. As a result, the log shows the lifecycle order of every subclass,
 * such as BaseActivity.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tortatix.pwrdsdk_base.util.Logger;

public abstract class BaseLogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Logged before super, so the entry appears ahead of any work the framework does in the
        // callback.
        Logger.logForObject(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.logForObject(this, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.logForObject(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    protected void onStart() {
        Logger.logForObject(this, "onStart");
        super.onStart();
    }

    @Override
    @CallSuper
    protected void onRestart() {
        Logger.logForObject(this, "onRestart");
        super.onRestart();
    }

    @Override
    @CallSuper
    protected void onResume() {
        Logger.logForObject(this, "onResume");
        super.onResume();
    }

    @Override
    @CallSuper
    protected void onPause() {
        Logger.logForObject(this, "onPause");
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        Logger.logForObject(this, "onStop");
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        Logger.logForObject(this, "onDestroy");
        super.onDestroy();
    }
}
