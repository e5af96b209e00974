/*
 * Lets a logged-in user link more sign-in types to the current account. setViews fills a
 * RecyclerView with bindable types built from the session permission codes. A tap goes either to
 * the phone bind flow or to a LoginManager third-party login followed by a bindGuestToThirdParty
 * request. Both paths end in processBindSuccess, which either completes the pending login or
 * updates the session, the account database and the list. isFromLoginView, read from the
 * arguments, picks between these and also decides how leaving works: reporting login success, or
 * returning a refresh flag to the user center.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.adapter.BindListAdapter;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.aihelp.ThirdAssistPlatform;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_login.LoginManager;
import com.tortatix.pwrdsdk_login.LoginCallback;

import java.util.List;

/**
 * 登录后绑定账号界面
 */
public class FragmentAccountBind extends BaseLanguageFragment {
    public static final String TAG = "---FragmentAccountBind---";
    public static final String FROM_OPEN_LOGIN = "from_open_login";     // 绑定账号界面是否是从自动登录界面打开
    @ViewMapping(str_ID = "global_account_bind_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;   // 标题
    @ViewMapping(str_ID = "global_account_bind_hint", type = "id")
    private TextView mBindHintText;    // 绑定提示
    @ViewMapping(str_ID = "global_account_bind_list", type = "id")
    private RecyclerView mRecyclerView;
    /**
     * Snapshot of the session user whose token and uid authenticate bind requests; while it is
     * null, binding and list refresh are skipped.
     */
    private UserInfo mUserInfo;
    /**
     * Rows built from the session permission codes; adapter click positions index straight into
     * this list.
     */
    private List<BindListAdapter.BindData> mBindDatas;
    private BindListAdapter mAdapter;
    /**
     * True when opened from the bind hint after login; decides whether success and back finish the
     * login or return to the user center.
     */
    private boolean isFromLoginView;
    private boolean isRefresh;  // 界面内绑定过账号后，返回时用户中心需要刷新
    /**
     * Login result handed over from the bind hint; it is delivered as login success when the
     * screen is left in the login path.
     */
    private LoginBean mLoginBeanFromBindHint;

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromLoginView = bundle.getBoolean(FROM_OPEN_LOGIN, false);    // 绑定账号界面是否是从自动登录界面打开
            mLoginBeanFromBindHint = bundle.getParcelable(FragmentBindHint.BIND_HINT_LOGINBEAN);  // 获取到登录数据
        }
        mUserInfo = SdkSession.getInstance().getUserInfo();
    }

    @Override
    protected View onInitView(View viewParent) {
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_account_bind_view"), null);
        // Fills the ViewMapping fields by resource id; it must run before setViews, which uses
        // them.
        ViewInjector.inject(this, constraintLayout);
        setViews();
        return constraintLayout;
    }

    private void setViews() {
        // 初始化标题界面
        mHeadTitleView.setLeftVisibility(View.VISIBLE); // 强制显示标题栏的箭头按钮
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                // The back arrow and the system back press both go through goBackByType, so both
                // exits report the same way.
                goBackByType();
            }
        });
        // 初始化绑定列表
        mBindDatas = BindListAdapter.loadBindList(mActivity, SdkSession.getInstance().getPermissionCodes());   // 获取到绑定列表需要的数据
        Logger.debug(TAG + "mBindDatas : " + mBindDatas);
        mAdapter = new BindListAdapter(mActivity, mBindDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new BindListAdapter.OnBindItemClickListener() {
            @Override
            public void onClickBindItem(View view, int position) {
                onClickBindTypeItem(position);
            }
        });
        initResourcesView(mActivity);   // 初始化资源改变后应该改变的界面
        // Records a show-bind event each time the views are built.
        EventRecorder.recordShowBind(mActivity);
    }

    /**
     * 刷新绑定列表数据
     */
    private void refreshBindView() {
        // Without a session user there is nothing to mark, so the list stays as it was.
        if (mUserInfo != null) {
            // Reads third-party users from the fresh SdkSession copy, not the cached mUserInfo, so
            // the list reflects the latest bind.
            BindListAdapter.markBoundTypes(SdkSession.getInstance().getUserInfo().getThirdUsers(), mBindDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * 资源改变后 View 更新
     *
     * @param context
     */
    private void initResourcesView(Context context) {
        mHeadTitleView.setTitleText(ResourceUtil2.getString2(context, "global_lib_account_bind_title"));
        mBindHintText.setText(ResourceUtil2.getString2(context, "global_lib_account_bind_hint"));
    }

    /**
     * 第三方授权入口，绑定第三方授权数据
     *
     * @param platform
     */
    private void thirdAuth(final String platform) {
        // The platform name comes from LoginTypeUtils.getThirdType; on success it is turned back
        // into a type code for the bind request.
        LoginManager.getInstance().login(mActivity, platform, new LoginCallback() {
            @Override
            public void onLoginSuccess(String thirdUserId, String thirdToken, String nickName, String email, String headImgUrl, String accountId) {
                Logger.debug(TAG + "onLoginSuccess : " + platform);
                // accountId from the login callback is passed on as the googleId argument.
                thirdBind(thirdUserId, thirdToken, LoginTypeUtils.toTypeCode(platform), nickName, headImgUrl, accountId);
            }

            @Override
            public void onLoginFail(@NonNull Exception e) {
                Logger.error(TAG + "onLoginFail : " + e.getMessage());
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_authority_fail"));
            }

            @Override
            public void onLoginCancel() {
                Logger.debug(TAG + "onLoginCancel : ");
                ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_bind_cancel_hint"));
            }
        });
    }

    /**
     * 绑定第三方账号
     *
     * @param platformUserId
     * @param token
     * @param type
     * @param nickName
     * @param headImgUrl
     * @param googleId
     */
    private void thirdBind(String platformUserId, String token, final int type, String nickName, String headImgUrl, String googleId) {
        // With no session user the request is skipped silently: no toast and no bind event.
        if (mUserInfo != null) {
            // Binds the third-party identity to the current account using its token and uid; the
            // observer is tagged with this fragment's toString.
            UserRequests.bindGuestToThirdParty(mActivity, mUserInfo.getToken(), mUserInfo.getUid(), platformUserId, token, type, nickName, headImgUrl, googleId, new UIObserver<LoginBean>(mActivity) {
                @Override
                protected String setTag() {
                    return FragmentAccountBind.this.toString();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    // 绑定失败
                    recordBindEvent(type, "failed");
                    Logger.error("---UIObserver---    errorMsg : " + errorMsg);
                    // Only errorCode -1 shows the network hint; other failures are logged and
                    // recorded but show nothing to the user.
                    if (errorCode == -1) {
                        ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_net_error_hint"));
                    }
                }

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    // 绑定成功
                    recordBindEvent(type, "success");
                    Logger.debug("---UIObserver---   onSuccess : " + loginBean.toString());
                    processBindSuccess(loginBean);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        goBackByType();
    }

    // 处理 Item 的点击事件，手机类型（7）走手机绑定流程，其余走第三方授权
    private void onClickBindTypeItem(int pos) {
        BindListAdapter.BindData bindData = mBindDatas.get(pos);
        if (bindData.bindType != 7) {
            thirdAuth(LoginTypeUtils.getThirdType(bindData.bindType));
        } else {
            ThirdAssistPlatform.startPhoneBind(mActivity, new FragmentPhone.PhoneResultListener() {
                @Override
                public void onCancel() {
                    Logger.error(TAG + "onCancel");
                    // A cancelled phone bind is recorded as a failed bind for type 7.
                    recordBindEvent(7, "failed");
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    Logger.error(TAG + "onSuccess");
                    // The phone flow already returns a LoginBean, so no bind request is made here;
                    // it goes straight to processBindSuccess.
                    processBindSuccess(loginBean);
                    recordBindEvent(7, "success");
                }
            });
        }
    }

    /**
     * 绑定成功后后续处理
     */
    private void processBindSuccess(LoginBean loginBean) {
        ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_bind_success_hint"));
        // From the login path, success ends the screen with the new LoginBean instead of
        // refreshing the list.
        if (isFromLoginView) {
            goBackAndCallLoginSuccess(loginBean);
        } else {
            isRefresh = true;   // 只是绑定账号时，需要更新绑定页面的数据
            // 刷新整体数据
            SdkSession.getInstance().updateUserInfo(loginBean);
            // 刷新本地数据
            mUserInfo = SdkSession.getInstance().getUserInfo();
            // Also stores the new login data in the local account database.
            AccountDbManager.getInstance().updateLoginAccount(loginBean);
            // 刷新显示数据
            refreshBindView();
        }
    }

    /**
     * 根据是否是登录页面打开的绑定页面，做不同的返回操作
     */
    private void goBackByType() {
        if (isFromLoginView) {
            // If the hint passed no LoginBean, leaving does nothing and the screen stays open.
            if (mLoginBeanFromBindHint != null) {
                goBackAndCallLoginSuccess(mLoginBeanFromBindHint);
            }
        } else {
            goBackAndCallOnActivityResult();
        }
    }

    /**
     * 如果是登录成功后打开的绑定界面，返回时需要使用登录成功的通知方式，使调用登录界面调用者知道登录成功
     */
    private void goBackAndCallLoginSuccess(LoginBean loginBean) {
        // The caller of the login flow is notified with this LoginBean before the screen closes.
        LoginAssistPlatform.loginSuccess(mActivity, loginBean);
        finishSelf();
    }

    /**
     * 如果不是登录成功后打开的绑定界面，返回时把是否需要刷新传回用户中心
     */
    private void goBackAndCallOnActivityResult() {
        Bundle resultBundle = new Bundle();
        // Example: one successful bind before leaving sends true; leaving without any bind sends
        // false.
        resultBundle.putBoolean(FragmentUserCenter.USER_CENTER_NEED_REFRESH, isRefresh);
        goBack(resultBundle);
    }

    // 记录绑定账号事件
    private void recordBindEvent(int type, String result) {
        // Converts the numeric type to the name the event recorder uses, with result "success" or
        // "failed".
        EventRecorder.recordBindResult(mActivity, LoginTypeUtils.getRecordType(type), result);
    }
}
