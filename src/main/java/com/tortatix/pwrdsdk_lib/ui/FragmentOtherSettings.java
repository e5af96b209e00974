/*
 * Builds a two-row settings list in a RecyclerView: a push switch row and a delete-account row.
 * setViews wires the title bar back button, creates the rows and gives the adapter two listeners:
 * a switch listener that saves the push state locally and sends it to the server, and a row click
 * listener that only reacts to the delete row. The row constants serve both as list indexes and as
 * click positions, so the list order and the click check depend on the same numbers.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.adapter.OtherSettingsAdapter;
import com.tortatix.pwrdsdk_lib.aihelp.NotificationAssistPlatform;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * "Other settings" of the user center: the push notification switch, and the way to delete the
 * account (FragmentEnsure in delete mode).
 */
public class FragmentOtherSettings extends BaseLanguageFragment {
    private static final String TAG = "---FragmentOtherSettings---";
    /**
     * Index of the row in the settings list and also the position the adapter reports on click;
     * each row's constant must match its insertion order.
     */
    private static final int POSITION_PUSH = 0;
    private static final int POSITION_DELETE_ACCOUNT = 1;

    @ViewMapping(str_ID = "global_other_settings_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_other_settings_list", type = "id")
    private RecyclerView mRecyclerView;

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_other_settings"), null);
        ViewInjector.inject(this, view);
        setViews();
        return view;
    }

    private void setViews() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The title bar's back arrow returns to the previous screen through goBack; its
                // close button does nothing on this screen.
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
        List<OtherSettingsAdapter.SettingData> settings = new ArrayList<>();
        // List.add with an index needs that index to be at most the current size, so the push row
        // (0) must be added before the delete row (1); swapping the two calls would throw
        // IndexOutOfBoundsException on the empty list.
        settings.add(POSITION_PUSH, new OtherSettingsAdapter.SettingData(ResourceUtil2.getDrawable(mActivity, "global_lib_setting_push"),
                ResourceUtil2.getString2(mActivity, "global_lib_setting_push"), 1));
        settings.add(POSITION_DELETE_ACCOUNT, new OtherSettingsAdapter.SettingData(ResourceUtil2.getDrawable(mActivity, "global_lib_setting_delete_account"),
                ResourceUtil2.getString2(mActivity, "global_lib_setting_delete_account")));
        OtherSettingsAdapter adapter = new OtherSettingsAdapter(mActivity, settings);
        // The switch starts from the stored push state, so it shows the last choice made on this
        // device.
        adapter.setChecked(AppPreferences.getSettingsPushState(mActivity));
        adapter.setCheckedChangeListener(new OtherSettingsAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch is kept locally and sent to the server for the current role.
                AppPreferences.setSettingsPushState(mActivity, isChecked);
                // The server gets 1 for on and 0 for off. The preference is written before the
                // request and onError only logs, so the stored state keeps the user's choice
                // whatever the server answers.
                NotificationAssistPlatform.registerPushForCurrentUser(mActivity, isChecked ? 1 : 0, new GameObserver<Object>(mActivity) {
                    @Override
                    protected String setTag() {
                        return FragmentOtherSettings.this.toString();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        Logger.error(TAG + "push switch fail: code:" + code + "  errorMsg:" + message);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        Logger.debug(TAG + "push switch saved");
                    }
                });
            }
        });
        adapter.setItemClickListener(new OtherSettingsAdapter.OnSettingClickListener() {
            @Override
            public void onClickItem(View v, int pos) {
                // Only the delete row reacts to taps; the push row is driven by its switch.
                if (pos == POSITION_DELETE_ACCOUNT) {
                    EventRecorder.recordClickDeleteAccountOther(mActivity);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(FragmentEnsure.FRAGMENT_FROM_DELETE, true);
                    switchFragment(FragmentEnsure.class, bundle);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        // The open event is recorded whenever onInitView builds this view, not once per session.
        EventRecorder.recordOpenOtherSettings(mActivity);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
