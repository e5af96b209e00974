package com.tortatix.pwrdsdk_base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;

/** BaseActivityTest's fragments (BaseActivity instantiates them by canonical name). */
public class FirstFragment extends BaseFragment {
    /**
     * The last bundle onFragmentResult gave this fragment, or null until one arrives.
     */
    Bundle result;
    /** The request code of the last activity result this fragment was given, or 0. */
    int resultRequest;

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onInitView(View rootView) {
        // A bare view is enough, since the tests only need the fragment to attach.
        return new TextView(mActivity);
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        result = data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultRequest = requestCode;
    }

    void finishWith(Bundle data) {
        goBack(data);
    }
}
