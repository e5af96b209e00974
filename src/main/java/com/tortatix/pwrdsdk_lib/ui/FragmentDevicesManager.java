/*
 * onInitView inflates the layout by name, binds the @ViewMapping fields and calls setView. setView
 * sets up the header, the version text, the device list request, the adapter with its delete
 * handler, and the open-device event. The list request and each delete request use the session
 * user read at that moment. mDevices is shared by the list callback, the adapter and the delete
 * handler, which indexes it by the clicked position.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.adapter.DeviceAdapter;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the devices bound to the current account and removes one on click through deleteDevice,
 * showing the SDK version below the list.
 */
public class FragmentDevicesManager extends BaseLanguageFragment {
    private static final String TAG = "FragmentDevicesManager---";
    private static final String SDK_VERSION_PREFIX = "v";
    @ViewMapping(str_ID = "rv_devices_list", type = "id")
    private RecyclerView mRecyclerView;
    /**
     * Created in setView; the device list callback also calls it, so it has to be set by the time
     * that callback runs.
     */
    private DeviceAdapter mDeviceAdapter;

    /**
     * Starts empty and is handed to the adapter when the adapter is created. The list callback
     * replaces it with the server list, and the delete handler looks devices up in it by adapter
     * position, so it has to stay in step with what the adapter shows.
     */
    private List<DeviceBean> mDevices = new ArrayList();

    @ViewMapping(str_ID = "device_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "rt_sdk_version", type = "id")
    private TextView mSdkVersionTextView;

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Only the header title is re-read for the new locale.
        refreshTextView(context);
    }

    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceUtil2.getString2(context,"global_lib_center_device_manager"));
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity,"global_fragment_devices_manager"), null);
        ViewInjector.inject(this, view);
        setView();
        return view;
    }

    private void setView() {
        mSdkHeadTitleView.setTitleText(ResourceUtil2.getString2(mActivity,"global_lib_center_device_manager"));
        // The back arrow is shown and leads back through goBack.
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
        // Gives the text "v1.6.4".
        mSdkVersionTextView.setText(SDK_VERSION_PREFIX + "1.6.4");
        // With no session user (after a logout) no list is asked for, and the list stays empty.
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        if (userInfo != null) {
            // The request starts before mDeviceAdapter is assigned further down in this method;
            // onSuccess relies on the adapter being set by then.
            UserRequests.getDeviceList(mActivity, userInfo.getUid(), userInfo.getToken(), new UIObserver<DeviceList>(mActivity) {
                protected String setTag() {
                    return FragmentDevicesManager.this.toString();
                }

                protected void onError(int code, String errorMsg) {
                    Logger.error(TAG + "getDevices error");
                    // Only code -1 shows a toast; on other errors the list stays as it was and the
                    // failure is only logged.
                    if (code == -1) {
                        ToastUtil.show(ResourceUtil2.getString2(mActivity,"global_lib_net_error_hint"));
                    }
                }

                protected void onSuccess(DeviceList obj) {
                    Logger.debug(TAG + obj);
                    // Sorts the returned list in place by DeviceBean's natural order, so the
                    // adapter and mDevices both see that order.
                    Collections.sort(obj.getDevices());
                    mDevices = obj.getDevices();
                    // The adapter gets the new list through setDevices and then redraws every row.
                    mDeviceAdapter.setDevices(mDevices);
                    mDeviceAdapter.notifyDataSetChanged();
                }
            });
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A row click deletes the device at that position. The session user is read at click time,
        // and a click with no session user is ignored.
        mDeviceAdapter = new DeviceAdapter(mActivity, mDevices, (view, position) -> {
            UserInfo sessionUser = SdkSession.getInstance().getUserInfo();
            if (sessionUser == null) {
                return;
            }
            // Deleting a device is done through deleteDevice with the clicked device's ndid.
            UserRequests.deleteDevice(mActivity, sessionUser.getToken(), mDevices.get(position).getNdid(), sessionUser.getUid(), new UIObserver<Object>(mActivity) {
                protected String setTag() {
                    return FragmentDevicesManager.this.toString();
                }

                protected void onError(int code, String errorMsg) {
                    EventRecorder.recordClickDeleteDevice(mActivity, "failed");
                    if (code == -1) {
                        ToastUtil.show(ResourceUtil2.getString2(mActivity,"global_lib_net_error_hint"));
                    }
                    Logger.error(TAG + "删除设备失败：" + errorMsg);
                }

                protected void onSuccess(Object obj) {
                    EventRecorder.recordClickDeleteDevice(mActivity, "success");
                    Logger.debug("---UIObserver---   删除" + mDevices.get(position));
                    // The localized template is filled by String.format with the device name. The
                    // name is read by position before removeDevice runs.
                    ToastUtil.show(String.format(ResourceUtil2.getString2(mActivity,"global_lib_delete_device_hint"), mDevices.get(position).getDeviceName()));
                    mDeviceAdapter.removeDevice(position);
                }
            });
        });
        mRecyclerView.setAdapter(mDeviceAdapter);
        // Recorded once each time the view is built.
        EventRecorder.recordOpenDevice(mActivity);
    }

}
