package com.tortatix.pwrdsdk_base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;

/** BaseActivityTest's fragments (BaseActivity instantiates them by canonical name). */
public class FirstFragment extends BaseFragment {
    Bundle result;

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onInitView(View rootView) {
        return new TextView(mActivity);
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        result = data;
    }

    void finishWith(Bundle data) {
        goBack(data);
    }
}
