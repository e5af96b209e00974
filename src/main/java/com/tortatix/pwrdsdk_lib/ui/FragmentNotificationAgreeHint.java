/*
 * Shows a one-time push terms prompt and turns the user's choice into stored preferences, an
 * analytics event and a listener call. onInitView inflates the layout, binds the views, fills in
 * the contract text and routes both buttons into answer, which does all the follow-up in a fixed
 * order. The listener lives in a static field shared by every instance and is read at answer time,
 * so it must be set before the user taps a button.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;

/**
 * Push notification terms, shown once before the first push registration (in
 * ActivityTransparent). The text is the config's push contract, kept in the session's device id
 * slot; the answer is stored and handed to the AgreeStateListener.
 */
public class FragmentNotificationAgreeHint extends BaseLanguageFragment {

    /**
     * Static, so it survives between setAgreeStateListener and the fragment's creation; answer
     * clears it, so one registration gets at most one answer.
     */
    private static AgreeStateListener sAgreeStateListener;

    @ViewMapping(str_ID = "global_push_terms_content", type = "id")
    private TextView mContentView;
    @ViewMapping(str_ID = "global_push_terms_agree", type = "id")
    private Button mAgreeBtn;
    @ViewMapping(str_ID = "global_push_terms_disagree", type = "id")
    private Button mDisagreeBtn;

    public static void setAgreeStateListener(AgreeStateListener listener) {
        sAgreeStateListener = listener;
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_notification_agree_hint"), null);
        // Binding must come before the view fields are used below; until then all three are null.
        ViewInjector.inject(this, view);
        mContentView.setText(SdkSession.getInstance().getPushContractContent());
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        mDisagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        return view;
    }

    /**
     * Either answer stops the terms from showing again.
     */
    private void answer(boolean agreed) {
        AppPreferences.setPushTerms(mActivity, agreed);
        AppPreferences.setShowPushTerms(mActivity, false);
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        // With no logged-in user the event is recorded with an empty uid.
        String uid = userInfo == null ? "" : userInfo.getUid();
        // The listener is taken and the static field cleared before any callback runs, so a
        // listener that registers a new one for a later prompt does not have it wiped out.
        AgreeStateListener listener = sAgreeStateListener;
        sAgreeStateListener = null;
        if (agreed) {
            EventRecorder.recordAgreePushTerms(mActivity, uid);
        } else {
            EventRecorder.recordDisagreePushTerms(mActivity, uid);
        }
        // The fragment closes before the listener is told, so anything the listener opens appears
        // after this screen is gone.
        finishSelf();
        if (listener != null) {
            if (agreed) {
                listener.onAgreed();
            } else {
                listener.onDisagreed();
            }
        }
    }

    /**
     * Back is ignored: the user answers with one of the buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    public interface AgreeStateListener {
        void onAgreed();

        void onDisagreed();
    }
}
