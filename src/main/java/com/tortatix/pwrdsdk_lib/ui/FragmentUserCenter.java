/*
 * Shows the signed-in user's account screen: avatar, name, ID line, account-type icon, a grid of
 * function entries and a button that signs the user out. onInitView inflates the layout by name,
 * fills the @ViewMapping fields, then setViews caches the session's UserInfo and builds everything
 * from it, closing the fragment if no user exists. Each refresh builds a new function list and a
 * new adapter, and a grid click is matched against drawable resource ids to choose the next
 * fragment. A result bundle carrying USER_CENTER_NEED_REFRESH redraws the profile and grid, and a
 * language change also resets the header and button text.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.CircleTransformation;
import com.tortatix.pwrdsdk_base.util.ClickUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.adapter.CenterFunctionAdapter;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.DividerGridItemDecoration;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_lib.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * UserCenter入口
 */

public class FragmentUserCenter extends BaseLanguageFragment {

    private static final String TAG = "---FragmentUserCenter---";
    /**
     * A returning fragment puts this key as true in its result bundle to make onFragmentResult
     * redraw the screen; if the key is absent or false, nothing is redrawn.
     */
    public static final String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";

    @ViewMapping(str_ID = "img_center_avatar", type = "id")
    ImageView mImgCenterAvatar;
    @ViewMapping(str_ID = "tv_center_name", type = "id")
    TextView mTvCenterName;
    @ViewMapping(str_ID = "tv_center_id", type = "id")
    TextView mTvCenterId;
    @ViewMapping(str_ID = "img_center_account_type", type = "id")
    ImageView mImgCenterAccountType;
    @ViewMapping(str_ID = "btn_center_change_account", type = "id")
    Button mBtnCenterChangeAccount;
    @ViewMapping(str_ID = "rv_center_function", type = "id")
    RecyclerView mRvCenterFunction;
    @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    /**
     * Inflated in onInitView with no parent and returned as this fragment's view.
     */
    private ConstraintLayout mRootView;

    /**
     * Replaced by a new list on every refreshDataForRefreshView call, and the adapter built in
     * setRecycleView is given that list.
     */
    private List<FunctionBean> mFunctionBeans;
    /**
     * The refresh methods run Integer.parseInt on its type, so a type that is not a number throws
     * NumberFormatException.
     */
    private UserInfo mCurrentUserInfo;

    /**
     * Together with CLICK_TIMES: five header taps that ClickUtil.isMultiClick counts within 2000
     * ms copy the device ids to the clipboard.
     */
    private static final long DURATION = 2000L;
    private static final int CLICK_TIMES = 5;

    /**
     * Nothing is loaded here; the user is read in setViews while the view is built.
     */
    @Override
    protected void onInitData() {

    }


    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // refreshView passes the new context to the profile text, but the menu labels are still
        // read through mActivity; refreshTextView is needed because refreshView never touches the
        // title or the change-account button.
        refreshView(context);
        refreshTextView(context);
    }

    @Override
    protected View onInitView(View view) {
        // The view argument is not used; the layout is found by name through ResourceUtil2 and
        // inflated with no parent.
        mRootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity
                , "global_fragment_user_center"), null);
        // Injection has to come before setViews, which uses the injected views straight away.
        ViewInjector.inject(this, mRootView);
        setViews();
        return mRootView;
    }

    /**
     * Reads the current user once and caches it; every later refresh uses this cached object
     * rather than asking SdkSession again.
     */
    private void setViews() {
        mCurrentUserInfo = SdkSession.getInstance().getUserInfo();
        // With no signed-in user the fragment closes itself and skips binding, the listeners and
        // the show event, but onInitView still returns the inflated root.
        if (mCurrentUserInfo == null) {
            finishSelf();
            return;
        }

        // The back-arrow callback does nothing, so on this screen only the close button leaves,
        // through goBack.
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });
        mSdkHeadTitleView.setOnClickHeaderListener(new SdkHeadTitleView.OnClickHeaderListener() {
            @Override
            public void onClickHeader() {
                //连续点击标题复制 id
                if (ClickUtil.isMultiClick(CLICK_TIMES, DURATION)) {
                    copyIDToClipboard();
                }
            }
        });
        // refreshView depends on mCurrentUserInfo being set above, and the show event is recorded
        // once each time the view is built.
        refreshView(mActivity);
        initOnClickAction();
        refreshTextView(mActivity);
        EventRecorder.recordShowUserCenter(mActivity);
    }

    @Override
    protected void onFragmentResult(Bundle result) {
        super.onFragmentResult(result);
        //返回结果要求刷新时刷新UI
        if (result != null && result.getBoolean(USER_CENTER_NEED_REFRESH, false)) {
            Logger.debug(TAG + "back from bind view, need and need refresh");
            // Redraws from the cached mCurrentUserInfo, not from a new SdkSession read, and leaves
            // the title and button text as they are.
            refreshView(mActivity);
        }
    }

    /**
     * 刷新View
     */
    private void refreshView(Context context) {
        refreshDataForRefreshView();
        setUserInfoView(context);
        setRecycleView();
    }

    /**
     * 刷新View的数据
     */
    private void refreshDataForRefreshView() {

        // Entries in order: bind account, new guest, device manager (non-guests only), help,
        // legal, other settings. Each drawable id is also the value setOnItemClickAction compares
        // clicks against.
        mFunctionBeans = new ArrayList<>();
        mFunctionBeans.add(new FunctionBean(ResourceUtil2.getDrawable(mActivity, "global_lib_center_bind_account"),
                ResourceUtil2.getString2(mActivity, "global_lib_center_bind_account")));
        mFunctionBeans.add(new FunctionBean(ResourceUtil2.getDrawable(mActivity, "global_lib_center_new_guest"),
                ResourceUtil2.getString2(mActivity, "global_lib_center_new_guest")));

        // Type "0" means guest, so a guest gets five entries, and any other number gives six, with
        // device manager as the third.
        if (Integer.parseInt(mCurrentUserInfo.getType()) != 0) {
            mFunctionBeans.add(new FunctionBean(ResourceUtil2.getDrawable(mActivity, "global_lib_center_device_manager"),
                    ResourceUtil2.getString2(mActivity, "global_lib_center_device_manager")));
        }

        mFunctionBeans.add(new FunctionBean(ResourceUtil2.getDrawable(mActivity, "global_lib_center_help"),
                ResourceUtil2.getString2(mActivity, "global_lib_center_help")));
        mFunctionBeans.add(new FunctionBean(ResourceUtil2.getDrawable(mActivity, "global_lib_center_legal_item"),
                ResourceUtil2.getString2(mActivity, "global_lib_center_legal_item")));
        mFunctionBeans.add(new FunctionBean(ResourceUtil2.getDrawable(mActivity, "global_lib_center_other_settings"),
                ResourceUtil2.getString2(mActivity, "global_lib_center_other_settings")));
    }

    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceUtil2.getString2(context, "global_lib_center"));
        mBtnCenterChangeAccount.setText(ResourceUtil2.getString2(context, "global_lib_center_change_account"));
    }

    /**
     * 设置菜单的显示
     */
    private void setRecycleView() {

        // One column in portrait and two in landscape, based on orientation when the refresh runs,
        // because a new layout manager is set every time.
        int spanCount = 1;
        if (OrientationUtils.isLandscape(mActivity)) {
            spanCount = 2;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, spanCount);
        mRvCenterFunction.setLayoutManager(layoutManager);
        CenterFunctionAdapter adapter = new CenterFunctionAdapter(mActivity, mFunctionBeans);
        mRvCenterFunction.setAdapter(adapter);
        // One decoration only: a refresh after the bind screen runs this again.
        if (mRvCenterFunction.getItemDecorationCount() == 0) {
            mRvCenterFunction.addItemDecoration(new DividerGridItemDecoration(mActivity));
        }
        // A click passes its item id to setOnItemClickAction, which compares it with the drawable
        // ids used above.
        adapter.setListener(new CenterFunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                setOnItemClickAction(itemId);
            }
        });
    }

    /**
     * 根据是否游客对头像进行设置(游客显示GuestId）
     */
    private void setUserInfoView(Context context) {

        int type = Integer.parseInt(mCurrentUserInfo.getType());

        // An empty icon name from LoginTypeUtils leaves the type image as it was, the layout
        // default or the icon from an earlier refresh.
        if (!TextUtils.isEmpty(LoginTypeUtils.getTypeIconName(type))) {
            mImgCenterAccountType.setImageResource(ResourceUtil2.getDrawable(context,
                    LoginTypeUtils.getTypeIconName(type)));
        }

        // A guest's name line is the guest label, a space and the uid, so uid 123 shows "<guest
        // label> 123", and the separate ID line is hidden.
        if (type == 0) {
            mTvCenterName.setText(String.format(Locale.getDefault(), "%s %s",
                    ResourceUtil2.getString2(context, "global_lib_guest"), mCurrentUserInfo.getUid()));
            mTvCenterId.setVisibility(View.GONE);
        } else {
            // Other accounts show their name, or the uid if the name is empty.
            String userName = TextUtils.isEmpty(mCurrentUserInfo.getName())
                    ? mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
            mTvCenterName.setText(userName);
            mTvCenterId.setVisibility(View.VISIBLE);
        }
        // Set in both branches, so the ID text is ready even while it is hidden for guests.
        mTvCenterId.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceUtil2.getString2(context, "global_lib_create_hint_id"), mCurrentUserInfo.getUid()));
        // Glide shows the default avatar drawable while the image loads and if it fails, and
        // CircleTransformation crops the result to a circle.
        Glide.with(mActivity).load(mCurrentUserInfo.getAvatar())
                .placeholder(ResourceUtil2.getDrawable(mActivity, "global_lib_center_avatar"))
                .error(ResourceUtil2.getDrawable(mActivity, "global_lib_center_avatar"))
                .transform(new BitmapTransformation[]{new CircleTransformation(mActivity)})
                .into(mImgCenterAvatar);
    }

    /**
     * function item的点击跳转（根据id处理即可）
     */
    private void setOnItemClickAction(int itemId) {
        // The ifs are separate and not else-if; each compares the click id with a drawable id
        // looked up by name, so an id that matches none of them does nothing.
        if (itemId == ResourceUtil2.getDrawable(mActivity, "global_lib_center_bind_account")) {
            EventRecorder.recordClickBindAccount(mActivity);
            switchFragment(FragmentAccountBind.class, null);
        }
        if (itemId == ResourceUtil2.getDrawable(mActivity, "global_lib_center_device_manager")) {
            EventRecorder.recordClickDevice(mActivity);
            switchFragment(FragmentDevicesManager.class, null);
        }
        if (itemId == ResourceUtil2.getDrawable(mActivity, "global_lib_center_help")) {
            EventRecorder.recordClickHelp(mActivity);
            // The help page opens only if the session has a help URL; otherwise a prompt toast is
            // shown.
            if (!TextUtils.isEmpty(SdkSession.getInstance().getHelpUrl())) {
                goToWebViewLoad(0);
            } else {
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
            }
        }
        if (itemId == ResourceUtil2.getDrawable(mActivity, "global_lib_center_new_guest")) {
            EventRecorder.recordClickNewGuest(mActivity);
            // Reads the live user from SdkSession rather than the cached one. Guests (type 0) go
            // to FragmentEnsure and other accounts go to FragmentCreateHint.
            if (SdkSession.getInstance().getUserInfo() != null) {
                if (Integer.parseInt(SdkSession.getInstance().getUserInfo().getType()) == 0) {
                    switchFragment(FragmentEnsure.class, null);
                } else {
                    switchFragment(FragmentCreateHint.class, null);
                }
            }
        }

        if (itemId == ResourceUtil2.getDrawable(mActivity, "global_lib_center_legal_item")) {
            EventRecorder.recordClickTerms(mActivity);
            // Type 1 opens the terms page, and only if the session has a terms URL.
            if (!TextUtils.isEmpty(SdkSession.getInstance().getTermsUrl())) {
                goToWebViewLoad(1);
            } else {
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
            }
        }

        if (itemId == ResourceUtil2.getDrawable(mActivity, "global_lib_center_other_settings")) {
            EventRecorder.recordClickOtherSettings(mActivity);
            switchFragment(FragmentOtherSettings.class, null);
        }

    }

    private void initOnClickAction() {
        mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: record the event, set the show-login-token preference, clear the session
                // user, call the logout callback with "ui_switch" if one is set, then close. The
                // callback runs after the session user is cleared.
                EventRecorder.recordClickChangeAccount(mActivity);
                AppPreferences.setShowLoginToken(mActivity, true);
                SdkSession.getInstance().clearUserInfo();
                if (SdkSession.getInstance().getLogoutCallback() != null) {
                    SdkSession.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
            }
        });
    }

    /**
     * 跳转至网页页面（帮助或协议）
     */
    private void goToWebViewLoad(int type) {
        Bundle bundle = new Bundle();
        // 0 selects the help view, and any other value selects the protocol view.
        if (type == 0) {
            bundle.putInt(FragmentTitleWebView.WEBVIEW_SHOW_TYPE, FragmentTitleWebView.USER_HELP_VIEW);
        } else {
            bundle.putInt(FragmentTitleWebView.WEBVIEW_SHOW_TYPE, FragmentTitleWebView.USER_PROTOCOL_VIEW);
        }
        switchFragment(FragmentTitleWebView.class, bundle);
    }

    private void copyIDToClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip text has the form "ndid:<device id>  udid:<udid>", with two spaces between the
        // parts, under the label "ID".
        ClipData clipData = ClipData.newPlainText("ID", String.format("ndid:%s  udid:%s",
                DeviceInfoUtil.getDeviceId(mActivity), DeviceInfoUtil.getUdid(mActivity)));
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_copy_id_hint"));
    }

    /**
     * Function 的实体类
     */
    public static class FunctionBean {
        /**
         * Drawable resource id shown for the entry; setOnItemClickAction also uses it to tell
         * entries apart.
         */
        int functionImage;
        String funcText;

        FunctionBean(int imageId, String text) {
            this.functionImage = imageId;
            this.funcText = text;
        }

        public int getFunctionImage() {
            return functionImage;
        }

        public void setFunctionImage(int functionImage) {
            this.functionImage = functionImage;
        }

        public String getFuncText() {
            return funcText;
        }

        public void setFuncText(String funcText) {
            this.funcText = funcText;
        }
    }

}
