/*
 * Builds the main login screen: a guest logo, two login buttons chosen from the session's
 * permission codes, an optional privacy notice and a link to the screen that lists every login
 * way. onInitData replaces mLoginTypes with the session's codes. onInitView inflates and injects
 * the views, then runs initLoginBtn, initPrivacyView and initOtherWayClick, all of which read that
 * list, so an unfilled list leaves the buttons unconfigured. Code 7 routes to phoneLogin and code
 * 0, on the lower button only, to guestLogin; other codes go to thirdAuth, all inherited from
 * BaseLoginFragment. A back press on the last fragment reports cancellation through the session's
 * login callback.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.DensityUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_base.util.ViewStyleUtil;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.bean.PrivacyContentBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLoginFragment;
import com.tortatix.pwrdsdk_lib.ui.view.StyleTextView;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLogin extends BaseLoginFragment {
    @ViewMapping(str_ID = "global_iv_login_logo", type = "id")
    ImageView mGuestLoginLogo;
    @ViewMapping(str_ID = "global_btn_login_above", type = "id")
    Button mGlobalBtnLoginAbove;
    @ViewMapping(str_ID = "global_btn_login_bottom", type = "id")
    Button mGlobalBtnLoginBottom;
    @ViewMapping(str_ID = "global_tv_privacy", type = "id")
    StyleTextView mGlobalTvPrivacy;
    @ViewMapping(str_ID = "global_tv_login_other", type = "id")
    TextView mGlobalTvLoginOther;
    @ViewMapping(str_ID = "global_img_login_other", type = "id")
    ImageView mGlobalImgLoginOther;
    @ViewMapping(str_ID = "global_cc_login", type = "id")
    ConstraintLayout mGlobalCcLogin;

    /**
     * Empty until onInitData swaps in the list the session returns; its first two entries decide
     * the two buttons.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();
    /**
     * Reused by both layout branches. Each clone overwrites whatever the set held before.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private static final String TAG = "---FragmentLogin---";

    /**
     * Exact pixel size a game-supplied guest logo must report. Any other size falls back to the
     * SDK logo.
     */
    private static final int GUEST_LOGO_WIDTH = 250;
    private static final int GUEST_LOGO_HEIGHT = 64;

    @Override
    protected View onInitView(View view) {
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_login_view"), null);
        ViewInjector.inject(this, rootView);
        // Recorded on every view creation, before any button is configured.
        EventRecorder.recordShowLoginView(mActivity);
        //设置guest按钮的icon
        mGuestLoginLogo.setImageResource(getGuestLoginLogo());

        initLoginBtn();
        initPrivacyView();
        initOtherWayClick();
        return rootView;
    }

    private void initOtherWayClick() {
        mGlobalTvLoginOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen that lists every permitted login way, with guest login added in
                // front.
                switchFragment(FragmentLoginOtherWays.class, null);
            }
        });
    }

    /**
     * 生成登录按钮的布局
     */
    private void initLoginBtn() {
        // With no login types, both buttons keep whatever the layout defines and get no click
        // listeners.
        if (mLoginTypes.isEmpty()) {
            Logger.error("登录类型列表为空");
            return;
        }

        //只有一种登录方式时，下方按钮为游客登录(0)
        boolean onlyOneLoginType = mLoginTypes.size() == 1;
        final int loginTypeAbove = mLoginTypes.get(0);
        // Example: codes [3] give above 3 and bottom 0 (guest). Codes [3,5,7] give above 3 and
        // bottom 5, and 7 is reachable only from the other-ways screen.
        final int loginTypeBottom = onlyOneLoginType ? 0 : mLoginTypes.get(1);

        // The type's drawable goes on the left side of the button at its intrinsic size.
        mGlobalBtnLoginAbove.setCompoundDrawablesWithIntrinsicBounds(ViewStyleUtil.getDrawable(mActivity,
                ResourceUtil2.getDrawable(mActivity, LoginTypeUtils.getDrawableName(loginTypeAbove))), null, null, null);
        // Text is the shared prefix, a space and the type's display name, both looked up by
        // resource name.
        mGlobalBtnLoginAbove.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceUtil2.getString2(mActivity, "global_lib_view_login_prefix"), ResourceUtil2.getString2(mActivity, LoginTypeUtils.getStringName(loginTypeAbove))));
        mGlobalBtnLoginAbove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 7：手机号登录
                if (loginTypeAbove == 7) {
                    phoneLogin(mActivity);
                } else {
                    thirdAuth(mActivity, FragmentLogin.this, loginTypeAbove);
                }
                // The event name is derived from the same code that chose the login path.
                EventRecorder.recordEventByName(mActivity, LoginTypeUtils.getLoginEventName(loginTypeAbove));
            }
        });
        mGlobalBtnLoginBottom.setCompoundDrawablesWithIntrinsicBounds(ViewStyleUtil.getDrawable(mActivity,
                ResourceUtil2.getDrawable(mActivity, LoginTypeUtils.getDrawableName(loginTypeBottom))), null, null, null);
        mGlobalBtnLoginBottom.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceUtil2.getString2(mActivity, "global_lib_view_login_prefix"), ResourceUtil2.getString2(mActivity, LoginTypeUtils.getStringName(loginTypeBottom))));
        mGlobalBtnLoginBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0：游客登录，7：手机号登录
                if (loginTypeBottom == 0) {
                    guestLogin(mActivity, FragmentLogin.this);
                } else if (loginTypeBottom == 7) {
                    phoneLogin(mActivity);
                } else {
                    thirdAuth(mActivity, FragmentLogin.this, loginTypeBottom);
                }
                EventRecorder.recordEventByName(mActivity, LoginTypeUtils.getLoginEventName(loginTypeBottom));
            }
        });
    }

    @Override
    protected void onInitData() {
        // This list drives initLoginBtn, handleViewLayout and handlePrivacyView.
        mLoginTypes = SdkSession.getInstance().getPermissionCodes();
    }

    /**
     * 初始化Pp条款UI
     */
    private void initPrivacyView() {
        // 状态为0或1时屏蔽隐私协议
        if (SdkSession.getInstance().getState() != 0 && SdkSession.getInstance().getState() != 1) {
            handlePrivacyView();
        } else {
            handleViewLayout();//隐藏隐私条款、调整UI
        }
    }

    //隐藏隐私条款、调整UI
    private void handleViewLayout() {
        //隐藏文字
        mGlobalTvPrivacy.setVisibility(View.GONE);
        //如果有其他方式
        if (mLoginTypes.size() > 1) {
            // Cloning copies the current constraints from the layout, so only the margins set next
            // change.
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(ResourceUtil2.getId(mActivity, "global_tv_login_other"), ConstraintSet.BOTTOM, DensityUtil.dp2px(10.0F));
            applyConstraintSet.setMargin(ResourceUtil2.getId(mActivity, "global_btn_login_above"), ConstraintSet.BOTTOM, DensityUtil.dp2px(10.0F));
            applyConstraintSet.setMargin(ResourceUtil2.getId(mActivity, "global_btn_login_bottom"), ConstraintSet.BOTTOM, DensityUtil.dp2px(10.0F));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else {
            //隐藏more ways
            mGlobalTvLoginOther.setVisibility(View.GONE);
            // With one type or none, the more-ways text and its icon are hidden, and the buttons
            // get 15 dp and 30 dp bottom margins instead.
            mGlobalImgLoginOther.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(ResourceUtil2.getId(mActivity, "global_btn_login_above"), ConstraintSet.BOTTOM, DensityUtil.dp2px(15.0F));
            applyConstraintSet.setMargin(ResourceUtil2.getId(mActivity, "global_btn_login_bottom"), ConstraintSet.BOTTOM, DensityUtil.dp2px(30.0F));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }
    }

    private void handlePrivacyView() {
        // Same more-ways rule as handleViewLayout, but the layout margins are left untouched here.
        if (mLoginTypes.size() <= 1) {
            //隐藏more ways
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalImgLoginOther.setVisibility(View.GONE);
        }

        PrivacyContentBean privacyContentBean = SdkSession.getInstance().getPrivacyContent();
        if (null == privacyContentBean) {
            // Without content from the session the notice keeps its layout text and has no click
            // targets.
            return;
        }
        final String content = privacyContentBean.getContent();
        String privacy = privacyContentBean.getPrivacy();
        String protocol = privacyContentBean.getProtocol();
        // The full content is shown, with the privacy and protocol substrings as two tappable
        // spans.
        mGlobalTvPrivacy.setAllText(content)
                .setSubOneText(privacy)
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        // 打开条款页面
                        String order = SdkSession.getInstance().getPrivacyUrl() + ResourceUtil2.getString2(mActivity, "global_lib_html_suffix");
                        PwrdSDKUIPlatform.getInstance().openUrlByGame(mActivity, order, true);
                        EventRecorder.recordClickPpTipsLoginPage(mActivity);
                    }
                })
                .setSubTwoText(protocol)
                .setSubTwoListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        // 打开条款页面
                        String order = SdkSession.getInstance().getPrivacyUrl() + ResourceUtil2.getString2(mActivity, "global_lib_html_suffix");
                        PwrdSDKUIPlatform.getInstance().openUrlByGame(mActivity, order, true);
                        EventRecorder.recordClickPpTipsLoginPage(mActivity);
                    }
                })
                .complete();
    }


    @Override
    public void onBackPressed() {
        // Cancellation is reported only when this is the last fragment. super.onBackPressed runs
        // either way.
        if (currentFragmentIsTheLastOne(this)) {
            if (SdkSession.getInstance().getLoginCallback() != null) {
                SdkSession.getInstance().getLoginCallback().onLoginCancel();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * 获取guest按钮logo：
     * 1、游戏无设置，使用SDK默认
     * 2、游戏有设置；判断width=250 height=64，不符合时使用SDK默认
     */
    private int getGuestLoginLogo() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap.
        options.inJustDecodeBounds = true;

        int logoId = ResourceUtil2.getDrawable(mActivity, "game_guest_login_logo");
        // A zero id is taken to mean the game supplies no drawable under that name, so the size
        // check is skipped.
        if (logoId != 0) {
            BitmapFactory.decodeResource(getResources(), logoId, options);
            if (checkLogoSize(options.outWidth, options.outHeight)) {
                Logger.debug(TAG + "setting guest login logo success");
                return logoId;
            }
        }
        Logger.debug(TAG + "The game failed to set guest login logo");
        return ResourceUtil2.getDrawable(mActivity, "global_lib_login_logo");
    }

    private boolean checkLogoSize(int width, int height) {
        Logger.debug(TAG + "游戏设置guest登录logo；宽：" + width + "\t高：" + height);
        // Example: 250 by 64 passes; 500 by 128, or 250 by 65, fails and the SDK default is used.
        return GUEST_LOGO_WIDTH == width && GUEST_LOGO_HEIGHT == height;
    }
}
