/*
 * Shows a quick-login screen for accounts saved in the local database and logs in again with a
 * saved token. onInitView records the screen view and queries the accounts. onNext copies them
 * into mAccountInfos, takes the first as mCurrentAccountInfo and calls setViews, which wires the
 * clicks, builds the account popup and fills the views. The login button sends the current
 * account's token and uid. The result leads to account recovery, the bind hint activity, normal
 * login success, or the token error screen on code 20001. The popup can switch the current account
 * or delete one; the last deletion leads to FragmentLogin.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.DensityUtil;
import com.tortatix.pwrdsdk_base.util.LoadingDialogUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.adapter.TokenAdapter;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Token 登录
 */

public class FragmentTokenLogin extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenLogin---";

    /**
     * View fields are filled by ViewInjector.inject in onInitView from the resource ids in their
     * annotations.
     */
    @ViewMapping(str_ID = "global_iv_token_login_logo", type = "id")
    ImageView mTokenLoginLogo;
    @ViewMapping(str_ID = "btn_token_login", type = "id")
    Button mBtnTokenLogin;
    @ViewMapping(str_ID = "view_last_token", type = "id")
    View mViewLastToken;
    @ViewMapping(str_ID = "img_token_type", type = "id")
    ImageView mImgTokenType;
    @ViewMapping(str_ID = "tv_token_name", type = "id")
    TextView mTvTokenName;
    @ViewMapping(str_ID = "tv_token_login_time", type = "id")
    TextView mTvTokenLoginTime;
    @ViewMapping(str_ID = "img_token_login_show_more", type = "id")
    ImageView mImgTokenLoginShowMore;
    @ViewMapping(str_ID = "tv_token_login_other_ways", type = "id")
    TextView mTvTokenLoginOtherWays;

    /**
     * Popup list and its adapter are built in initPopupWindow, which runs only after the account
     * query delivers data.
     */
    private RecyclerView mRvTokenList;
    private TokenAdapter mTokenAdapter;
    /**
     * The same list object is handed to TokenAdapter, and each removal here is followed by adapter
     * notify calls with the removed position.
     */
    private List<AccountInfo> mAccountInfos = new ArrayList<>();
    private PopupWindow mTokenPopupWindow;
    /**
     * The account the login button uses; it is set to the first queried account, then changed by
     * popup selection or by deleting the current account.
     */
    private AccountInfo mCurrentAccountInfo;
    /**
     * Measured size of the last-token row; the popup sizes its list in multiples of this height
     * and shifts up by it.
     */
    private int mViewLastTokenWidth;
    private int mViewLastTokenHeight;

    //最多可显示的帐号数目
    private static final int MAX_ITEM_COUNT = 3;
    //================================================Token登录入口LOGO图====================================================================================
    private static final int TOKEN_LOGO_WIDTH = 200;//px
    /**
     * A game logo is used only if its size matches these pixels exactly.
     */
    private static final int TOKEN_LOGO_HEIGHT = 50;//px

    @Override
    protected void onInitData() {

    }

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout ui = (ConstraintLayout)
                LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_token_login"), null);
        ViewInjector.inject(this, ui);
        // The view is returned before the query fills it; setViews runs from the query's onNext.
        EventRecorder.recordShowFastLogin(mActivity);
        getLocalAccountAndHandle();
        return ui;
    }

    private void getLocalAccountAndHandle() {
        // The loading dialog is dismissed in onComplete or onError.
        final LoadingDialog loadingDialog = LoadingDialogUtil.show(mActivity);
        AccountDbManager.getInstance().queryAccountsByLoginCount(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                // The first account in query order becomes the current one shown on the login
                // button.
                mAccountInfos.addAll(accountInfos);
                mCurrentAccountInfo = mAccountInfos.get(0);
                setViews();
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialogUtil.dismiss(loadingDialog);
                Logger.error(TAG + "DB query fail：" + e.getMessage());
                // If the database query fails, the full login screen replaces this one.
                switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
            }

            @Override
            public void onComplete() {
                LoadingDialogUtil.dismiss(loadingDialog);
            }
        });
    }

    private void setViews() {
        // initPopupWindow must run before refreshView and before any show-more click, since it
        // sets the row size and creates the popup and adapter.
        initOnClickAction();
        initPopupWindow();
        refreshView();
    }

    private void initResourcesView(Context context) {
        mBtnTokenLogin.setText(ResourceUtil2.getString2(context, "global_lib_login"));
        mTvTokenLoginOtherWays.setText(ResourceUtil2.getString2(context, "global_lib_other_ways_login"));
        // Example: a guest account with uid 12345 shows the guest label, a space, then 12345.
        if (mCurrentAccountInfo.getType() == 0) {// guest
            mTvTokenName.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil2.getString2(mActivity, "global_lib_guest"), mCurrentAccountInfo.getUid()));
        } else {
            // Non-guest accounts show their name, or their uid when the name is empty.
            String name = TextUtils.isEmpty(mCurrentAccountInfo.getName()) ? mCurrentAccountInfo.getUid() : mCurrentAccountInfo.getName();
            mTvTokenName.setText(name);
        }
        // The last login time goes to TimeUtils.formatSeconds with the "MM-dd" pattern, after the
        // last-login label.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil2.getString2(mActivity, "global_lib_last_login"), TimeUtils.formatSeconds(mCurrentAccountInfo.getLastLoginTime(), "MM-dd")));
        mTokenLoginLogo.setImageResource(getTokenLoginLogo());
    }

    /**
     * Returns the game's drawable "game_token_login_logo" only if it exists and is exactly 200x50
     * px; otherwise returns the SDK default logo.
     */
    private int getTokenLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // only read the image bounds to check the game's logo size
        options.inJustDecodeBounds = true;
        int resId = ResourceUtil2.getDrawable(mActivity, "game_token_login_logo");
        if (resId != 0) {
            // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight. A
            // 400x100 image therefore fails checkLogoSize and falls back to the default.
            BitmapFactory.decodeResource(getResources(), resId, options);
            if (checkLogoSize(options.outWidth, options.outHeight)) {
                Logger.debug(TAG + "setting token login logo success");
                return resId;
            }
        }
        Logger.debug(TAG + "The game failed to set guest login logo");
        return ResourceUtil2.getDrawable(mActivity, "global_lib_token_login_logo");
    }

    private boolean checkLogoSize(int width,int height) {
        Logger.debug(TAG + "游戏设置token登录logo；宽 = "+ width + "\t" + "高 = " + height);
        return TOKEN_LOGO_WIDTH == width && TOKEN_LOGO_HEIGHT == height;
    }

    private void refreshView() {
        // The type icon is replaced only when LoginTypeUtils gives a name for the type; otherwise
        // the previous image stays.
        if (!TextUtils.isEmpty(LoginTypeUtils.getTypeIconName(mCurrentAccountInfo.getType()))) {
            mImgTokenType.setImageResource(ResourceUtil2.getDrawable(mActivity, LoginTypeUtils.getTypeIconName(mCurrentAccountInfo.getType())));
        }
        initResourcesView(mActivity);
    }

    private void initOnClickAction() {
        mBtnTokenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventRecorder.recordClickFastLogin(mActivity);
                tokenLogin();
            }
        });
        mTvTokenLoginOtherWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventRecorder.recordClickFastOtherLogin(mActivity);
                switchFragment(FragmentLogin.class, null);
            }
        });
        mImgTokenLoginShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventRecorder.recordOpenFastLoginList(mActivity);
                // List height is row height times the account count, capped at MAX_ITEM_COUNT.
                // Example: 5 accounts with 60 px rows gives 60 × 3 = 180 px.
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(mViewLastTokenWidth,
                        mViewLastTokenHeight * (mAccountInfos.size() <= MAX_ITEM_COUNT ? mAccountInfos.size() : MAX_ITEM_COUNT));
                mRvTokenList.setLayoutParams(lp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The negative y offset of one row height puts the popup over the row itself;
                    // the gravity overload of showAsDropDown exists only from API 19 (KitKat).
                    mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight, Gravity.CENTER_HORIZONTAL);
                } else {
                    mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight);
                }
            }
        });
    }

    private void tokenLogin() {
        UserRequests.loginWithToken(mActivity, mCurrentAccountInfo.getToken(), mCurrentAccountInfo.getUid(), new UIObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean object) {
                // A deleted account (clientDeleted 1) goes to the recovery screen with its hint,
                // uid and token, and returns early: no success record and no finishSelf.
                if (object.getClientDeleted() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FragmentAccountRecovery.RECOVERY_ACCOUNT_HINT_TEXT, object.getRecoverExpireMessage());
                    bundle.putString(FragmentAccountRecovery.RECOVERY_ACCOUNT_UID, object.getUid());
                    bundle.putString(FragmentAccountRecovery.RECOVERY_ACCOUNT_TOKEN, object.getToken());
                    bundle.putBoolean(FragmentAccountRecovery.RECOVERY_ACCOUNT_FROM_UI, true);
                    switchFragment(FragmentAccountRecovery.class, bundle);
                    return;
                } else if (object.getUseOpenBindLogic() == 1 && object.getLoginType() == 0 && AppPreferences.getShowBindHint(mActivity) &&
                        (TimeUtils.currentTimeSeconds() - object.getCreateTime()) > 3 * 24 * 3600) {
                    SdkSession.getInstance().updateUserInfo(object);
                    AccountDbManager.getInstance().updateLoginAccount(object);
                    AppPreferences.setShowBindHint(mActivity,false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(FragmentBindHint.BIND_HINT_LOGINBEAN, object);
                    Intent intent = ActivityLogin.getIntent(mContext, FragmentBindHint.class,bundle);
                    mContext.startActivity(intent);
                } else {
                    LoginAssistPlatform.loginSuccess(mContext, object);
                }
                EventRecorder.recordLoginSuccess(mContext, LoginTypeUtils.getRecordType(object.getLoginType()), object.getUid(), "token");
                finishSelf();
            }

            @Override
            protected void onError(int code, String message) {
                Logger.error(TAG + "tokenLogin error: code:" + code + "errorMsg:" + message);
                // Only 20001 opens the token error screen, passing the saved account type. Code -1
                // shows a toast, and other codes only log, leaving this screen open. Every error
                // is recorded under the "token" source.
                if (code == 20001) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(FragmentTokenErrorUI.LOGIN_TYPE, mCurrentAccountInfo.getType());
                    switchFragment(FragmentTokenErrorUI.class, bundle, SwitchType.CLEAR_CURRENT);
                } else if (code == -1) {
                    ToastUtil.show(ResourceUtil2.getString2(mActivity, "global_lib_warm_prompt_hint"));
                }
                EventRecorder.recordLoginFail(mContext, LoginTypeUtils.getRecordType(mCurrentAccountInfo.getType()), "token", code + ":" + message);
            }

            @Override
            protected String setTag() {
                return FragmentTokenLogin.this.toString();
            }
        }, true);
    }

    private void initPopupWindow() {
        // measureView gives width at index 0 and height at index 1.
        mViewLastTokenWidth = DensityUtil.measureView(mViewLastToken)[0];
        mViewLastTokenHeight = DensityUtil.measureView(mViewLastToken)[1];

        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_popupwindow_token"), null);
        mTokenPopupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mTokenPopupWindow.setAnimationStyle(ResourceUtil2.getStyle(mActivity, "pop_anim_style"));
        mTokenPopupWindow.setOutsideTouchable(true);
        // A background drawable is set alongside setOutsideTouchable because older Android
        // versions close a PopupWindow on an outside touch only when it has a background.
        mTokenPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mRvTokenList = view.findViewById(ResourceUtil2.getId(mActivity, "rv_token_login_list"));
        mRvTokenList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTokenAdapter = new TokenAdapter(mActivity, mAccountInfos);
        mTokenAdapter.setListener(new TokenAdapter.TokenActionListener() {
            @Override
            public void onItemClick(int position) {
                // Choosing an account makes it current, redraws the main row and closes the popup.
                mCurrentAccountInfo = mAccountInfos.get(position);
                refreshView();
                mTokenPopupWindow.dismiss();
            }

            @Override
            public void onDeleteClick(final int position) {
                EventRecorder.recordClickDeleteToken(mActivity);
                deleteFromServer(mAccountInfos.get(position), position);
            }
        });

        mRvTokenList.setAdapter(mTokenAdapter);
        View tokenLoginAdd = view.findViewById(ResourceUtil2.getId(mActivity, "view_token_login_add"));
        tokenLoginAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventRecorder.recordClickNewLogin(mActivity);
                if (mTokenPopupWindow != null) {
                    mTokenPopupWindow.dismiss();
                }
                switchFragment(FragmentLogin.class, null);
            }
        });
    }

    private void deleteFromServer(final AccountInfo accountInfo, final int pos) {
        // Both the logout success and error callbacks call notifyRecycle, so the account is
        // removed locally whatever the server returns.
        UserRequests.logout(mActivity, accountInfo.getToken(), accountInfo.getUid(), new GameObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object object) {
                Logger.debug(TAG + "tokenDelete success");
                notifyRecycle(accountInfo, pos);
            }

            @Override
            protected void onError(int code, String message) {
                Logger.error(TAG + "tokenDelete error: " + " code:" + code + "    errorMsg:" + message);
                notifyRecycle(accountInfo, pos);
            }

            @Override
            protected String setTag() {
                return FragmentTokenLogin.this.toString();
            }
        });
    }

    private void notifyRecycle(AccountInfo accountInfo, int pos) {
        // The account is removed from the database and the list, and the adapter is told about the
        // removal and the shift of later rows. Example: 4 accounts, delete position 1 gives
        // notifyItemRangeChanged(1, 2).
        AccountDbManager.getInstance().removeAccount(accountInfo);
        mAccountInfos.remove(accountInfo);
        mTokenAdapter.notifyItemRemoved(pos);
        mTokenAdapter.notifyItemRangeChanged(pos, mAccountInfos.size() - pos);
        // If the deleted account was the current one, the first remaining account becomes current.
        if (mCurrentAccountInfo.getUid().equals(accountInfo.getUid()) && mAccountInfos.size() != 0) {
            mCurrentAccountInfo = mAccountInfos.get(0);
        }
        // When no accounts remain, the popup is closed and the full login screen replaces this
        // one.
        if (mAccountInfos.size() == 0) {
            if (mTokenPopupWindow != null) {
                mTokenPopupWindow.dismiss();
            }
            switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
        } else {
            refreshView();
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        initResourcesView(context);
    }

    @Override
    public void onBackPressed() {
        Logger.error("onBackPressed");
        // After the base back handling, a registered SDK login callback is told the login was
        // cancelled.
        super.onBackPressed();
        if (SdkSession.getInstance().getLoginCallback() != null) {
            SdkSession.getInstance().getLoginCallback().onLoginCancel();
        }
    }
}
