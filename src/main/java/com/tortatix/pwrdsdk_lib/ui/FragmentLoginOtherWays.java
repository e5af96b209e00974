/*
 * Lists every permitted login way in a two-column grid, with guest login in front, and dispatches
 * a tapped entry as the main login screen does. onInitData fills mLoginTypes once from the
 * session, and onInitView builds the back-only nav bar and a RecyclerView whose adapter is given
 * that same list, so adapter positions index straight into mLoginTypes.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.adapter.LoginTypeAdapter;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLoginFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 其他登录方式页面
 */
public class FragmentLoginOtherWays extends BaseLoginFragment {

    @ViewMapping(str_ID = "global_nav_bar_other_ways", type = "id")
    SdkHeadTitleView mGlobalNavBarOtherWays;
    @ViewMapping(str_ID = "global_recycle_login_type", type = "id")
    RecyclerView mGlobalRecycleLoginType;
    private String TAG = "----FragmentLoginOtherWays----";

    /**
     * Shared with the adapter; position n in the grid is entry n here.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();

    @Override
    protected void onInitData() {
        //列表为空时，填入取回的登录方式，并将游客登录(0)放在首位
        if (mLoginTypes.size() == 0 && null != SdkSession.getInstance().getPermissionCodes()) {
            mLoginTypes.addAll(SdkSession.getInstance().getPermissionCodes());
            // Example: session codes [3,7] become [0,3,7], so guest is the first grid cell.
            mLoginTypes.add(0, Integer.valueOf(0));
        }
    }

    @Override
    protected View onInitView(View view) {

        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_login_other_ways"), null);
        ViewInjector.inject(this, rootView);

        initNavBar();
        initRecycleLogin();
        return rootView;
    }

    private void initNavBar() {
        // Only the back arrow acts; the close callback below is empty.
        mGlobalNavBarOtherWays.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarOtherWays.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    /**
     * 初始化登录方式列表
     */
    private void initRecycleLogin() {
        // Two columns, so entries fill left to right, then down.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        mGlobalRecycleLoginType.setLayoutManager(manager);
        final LoginTypeAdapter adapter = new LoginTypeAdapter(mActivity, mLoginTypes);
        mGlobalRecycleLoginType.setAdapter(adapter);
        adapter.setListener(new LoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Code 0 goes to guestLogin, 7 to phoneLogin and anything else to thirdAuth with
                // that code.
                int code = mLoginTypes.get(position);
                // 0：游客登录，7：手机号登录
                if (code == 0) {
                    guestLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (code == 7) {
                    phoneLogin(mActivity);
                } else {
                    thirdAuth(mActivity, FragmentLoginOtherWays.this, code);
                }

                // Recorded after dispatch, using the same entry that chose the login path.
                EventRecorder.recordEventByName(mActivity, LoginTypeUtils.getLoginEventName(mLoginTypes.get(position)));
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
