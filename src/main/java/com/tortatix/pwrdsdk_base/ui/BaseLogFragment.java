/*
 * Logs each fragment lifecycle callback, from onAttach through onDetach, via Logger.logForObject
 * and then calls the Fragment implementation unchanged. BaseFragment extends it, so every fragment
 * in BaseActivity's stack leaves a trace of attach, view creation, resume, pause and teardown.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.util.Logger;

public abstract class BaseLogFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        Logger.logForObject(this, "onAttach");
        super.onAttach(context);
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        Logger.logForObject(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Logger.logForObject(this, "onCreateView");
        // Returns whatever Fragment itself returns; BaseFragment calls this but discards the
        // result in favour of its own inflated layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.logForObject(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.logForObject(this, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @CallSuper
    public void onStart() {
        Logger.logForObject(this, "onStart");
        super.onStart();
    }

    @Override
    @CallSuper
    public void onResume() {
        // For fragments in BaseActivity's stack this also runs when the stack calls it directly as
        // the fragment is revealed by a back step.
        Logger.logForObject(this, "onResume");
        super.onResume();
    }

    @Override
    @CallSuper
    public void onPause() {
        // BaseActivity's stack also calls this directly when another fragment is pushed on top, so
        // the entry can appear without a framework pause.
        Logger.logForObject(this, "onPause");
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        Logger.logForObject(this, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.logForObject(this, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        Logger.logForObject(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.logForObject(this, "onDetach");
        super.onDetach();
    }
}
