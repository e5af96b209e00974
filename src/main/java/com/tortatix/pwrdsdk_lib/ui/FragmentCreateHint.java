/*
 * Shows the session user's avatar, nickname, id and login-type icon, and asks whether to create a
 * new guest account. onInitView inflates the layout by name, binds the @ViewMapping fields with
 * ViewInjector and then runs setViews, which fills the texts, wires both buttons and records the
 * show event. Confirming sends loginAsNewGuest with the session token and uid; on success the
 * result goes to LoginAssistPlatform.switchToGuest and the fragment closes. Every step reads the
 * user from SdkSession, so with no session user the views keep their layout contents and no event
 * is recorded.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.CircleTransformation;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

public class FragmentCreateHint extends BaseLanguageFragment {
    private static final String TAG = "---FragmentCreateHint---";
    @ViewMapping(type = "id", str_ID = "global_create_hint_avatar")
    private ImageView mAvatarView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_nickname")
    private TextView mNickName;
    @ViewMapping(type = "id", str_ID = "global_create_hint_id")
    private TextView mIdView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_content")
    private TextView mHintContentView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_cancel")
    private Button mCancelView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_ensure")
    private Button mEnsureView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_icon_type")
    private ImageView mTypeView;

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onInitView(View rootView) {
        // The rootView argument is not used; the layout is looked up by name through ResourceUtil2
        // and inflated with no parent.
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity,"global_fragment_create_hint_view"), null);
        // Injection has to come before setViews, because setViews and everything it calls
        // dereference the injected view fields.
        ViewInjector.inject(this, view);
        setViews();
        return view;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Only the hint and the two button labels are re-read for the new locale; the user info
        // views keep what showUserInfoView set.
        initResourcesView(context);
    }

    private void setViews() {
        initResourcesView(mActivity);
        showUserInfoView();
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event type 2 (cancel) is recorded before the screen is left.
                recordEvent(2, null);
                onBackPressed();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewGuest();
            }
        });
        // Event type 0 marks that the hint was shown, once each time the view is built.
        recordEvent(0, null);
    }

    private void showUserInfoView() {
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        if (userInfo != null) {
            Glide.with(mActivity).load(userInfo.getAvatar())
                    .placeholder(ResourceUtil2.getDrawable(mActivity,"global_lib_center_avatar"))
                    .error(ResourceUtil2.getDrawable(mActivity,"global_lib_center_avatar"))
                    .transform(new BitmapTransformation[]{new CircleTransformation(mActivity)})
                    .into(mAvatarView);
            // getType must hold a decimal integer, or parseInt throws NumberFormatException. No
            // icon is set when LoginTypeUtils gives an empty icon name or the type is 0: type "0"
            // gives showIcon 0 and mTypeView is left untouched, while a type with a non-empty icon
            // name gives 1.
            int showIcon = TextUtils.isEmpty(LoginTypeUtils.getTypeIconName(Integer.parseInt(userInfo.getType()))) || Integer.parseInt((userInfo.getType())) == 0 ? 0 : 1;
            if (showIcon != 0) {
                mTypeView.setImageResource(ResourceUtil2.getDrawable(mActivity,LoginTypeUtils.getTypeIconName(Integer.parseInt(userInfo.getType()))));
            }
            mIdView.setText(userInfo.getUid());
            mNickName.setText(userInfo.getName());
        }
    }

    private void initResourcesView(Context context) {
        mHintContentView.setText(ResourceUtil2.getString2(context,"global_lib_create_hint_content"));
        mCancelView.setText(ResourceUtil2.getString2(context,"global_lib_create_cancel"));
        mEnsureView.setText(ResourceUtil2.getString2(context,"global_lib_create_ensure"));
    }

    private void goNewGuest() {
        // Without a session user, or with an empty token, nothing is sent and no event is
        // recorded, so the click has no visible effect.
        if (SdkSession.getInstance().getUserInfo() != null && !TextUtils.isEmpty(SdkSession.getInstance().getUserInfo().getToken())) {
            UserRequests.loginAsNewGuest(mActivity, SdkSession.getInstance().getUserInfo().getToken(), SdkSession.getInstance().getUserInfo().getUid(), new UIObserver<LoginBean>(mActivity) {
                protected String setTag() {
                    return FragmentCreateHint.this.toString();
                }

                protected void onError(int code, String errorMsg) {
                    FragmentCreateHint.this.recordEvent(1, "failed");
                    Logger.error("---UIObserver---   newGuest onError : " + errorMsg);
                    // Only code -1 shows the network error toast; other failures are only logged
                    // and recorded.
                    if (code == -1) {
                        ToastUtil.show(ResourceUtil2.getString2(mActivity,"global_lib_net_error_hint"));
                    }

                }

                protected void onSuccess(LoginBean obj) {
                    // The create event is recorded before switchToGuest runs.
                    FragmentCreateHint.this.recordEvent(1, "success");
                    Logger.debug("---UIObserver---   newGuest success : " + obj.toString());
                    LoginAssistPlatform.switchToGuest(mActivity, obj);
                    finishSelf();
                }
            });
        }
    }

    /**
     * Maps a local event code to an EventRecorder call: 0 shown, 1 create clicked with its result
     * text, and 2 cancelled; any other code is only logged. Each call passes the record type name
     * derived from the session user's login type, together with the uid.
     */
    private void recordEvent(int type, String result) {
        // Returning here also keeps the getType and getUid calls below from running on a null
        // user.
        if (SdkSession.getInstance().getUserInfo() == null) {
            return;
        }
        String typeName = LoginTypeUtils.getRecordType(Integer.parseInt(SdkSession.getInstance().getUserInfo().getType()));
        switch (type) {
            case 0:
                EventRecorder.recordShowNewGuest(mActivity, typeName, SdkSession.getInstance().getUserInfo().getUid());
                break;
            case 1:
                EventRecorder.recordClickCreate(mActivity, typeName, SdkSession.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                EventRecorder.recordClickCancel(mActivity, typeName, SdkSession.getInstance().getUserInfo().getUid());
                break;
            default:
                Logger.error("---FragmentCreateHint---recordEvent type is error");
                break;
        }
    }
}
