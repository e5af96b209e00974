/*
 * Base for fragments shown by BaseActivity: it wraps the subclass's view in a shared layout and
 * forwards navigation, keyboard and background calls to the host. onCreate captures the host and
 * the input manager and calls onInitData. onCreateView then inflates the base layout and puts the
 * view returned by onInitView into its content frame. Back presses arrive from
 * BaseActivity.onBackPressed and by default go back through the host's fragment stack, while
 * switchFragment pushes onto it. Several forwarding methods cast the host to BaseActivity and so
 * require one.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.net.ActivityTracker;

public abstract class BaseFragment extends BaseLogFragment {

    private static final String TAG = "BaseFragment";
    protected Activity mActivity;
    protected ConstraintLayout mRootView;
    protected FrameLayout mContentView;
    protected InputMethodManager mInputMethodManager;

    protected abstract void onInitData();

    protected abstract View onInitView(View rootView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Taken from the host here, so hiddenInputKeyboard must not run before onCreate.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs before any view exists, so data set here is ready for onInitView.
        onInitData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The super result is ignored; the base layout always becomes the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater, container);
        return mRootView;
    }

    private void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        mRootView = (ConstraintLayout) inflater.inflate(ResourceUtil2.getLayout(mActivity, "base_fragment_layout"), container, false);
        mContentView = (FrameLayout) mRootView.findViewById(ResourceUtil2.getId(mActivity, "content_layout"));
        View rootView = onInitView(mRootView);
        // A null view keeps the base layout's own content. A returned view is made clickable, so
        // taps on it are consumed and do not reach the fragments that BaseActivity keeps added
        // beneath it.
        if (rootView != null) {
            rootView.setClickable(true);
            mContentView.removeAllViews();
            mContentView.addView(rootView);
        }
    }

    //这两个方法,用于在子类继承该fragment后,背景色是全透明的
    protected void setFragmentBackgroundTransparent() {
        // Needs the view from onCreateView and a BaseActivity host. The host's root is cleared
        // too, because fragments are drawn on top of it.
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        ((BaseActivity) getActivity()).setActivityBackgroundTransparent();
    }

    protected void updateRootViewBg(int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
            ((BaseActivity) getActivity()).updateRootViewBg(color);
        }
    }

    /**
     * 隐藏输入法键盘
     */
    protected void hiddenInputKeyboard() {
        if (getActivity() != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * {@link Activity#onBackPressed()}
     */
    public void onBackPressed() {
        // BaseActivity calls this on the top fragment for each back press. By default it pops this
        // fragment, or finishes the activity when it is the only one. An override that skips
        // goBack keeps the fragment in place.
        goBack();
    }

    protected void goBack() {
        goBack(null);
    }

    /**
     * The bundle goes to onFragmentResult of the fragment revealed below; with a host that is not
     * a BaseActivity nothing happens.
     */
    protected void goBack(Bundle data) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).goBack(data);
        }
    }

    /**
     * Empty hook, called with a non-null bundle just before this fragment is resumed after the one
     * above it goes back.
     */
    protected void onFragmentResult(Bundle data) {

    }

    /**
     * 关闭当前Activity
     */
    protected void finishSelf() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).finishSelf();
        }
    }

    /**
     * 关闭所在的Activity
     */
    protected void finishActivity() {
        // Unlike finishSelf, this works with any host activity and does nothing only when the
        // fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void switchFragment(Class<? extends Fragment> clazz, Bundle data) {
        ((BaseActivity) mActivity).switchFragment(clazz, data, SwitchType.NORMAL);
    }

    /**
     * 切换当前容器中的Fragment
     *
     * @param switchType 切换Fragment的方式：
     *                   {@link SwitchType#NORMAL} 正常切换，直接切换，不清除历史Fragment，按返回键回退到上一个Fragment
     *                   {@link SwitchType#CLEAR_CURRENT} 清除当前Fragment后再切换到新Fragment，然后再按返回键跳到Activity之前的Fragment
     *                   {@link SwitchType#CLEAR_TOP} 清除所有历史Fragment后再切换新的Fragment，防止按返回键一直回退到上一个Fragment
     */
    protected void switchFragment(Class<? extends Fragment> clazz, Bundle data, int switchType) {
        ((BaseActivity) mActivity).switchFragment(clazz, data, switchType);
    }

    /**
     * 转调BaseActivity#currentFragmentIsTheLastOne方法
     *
     * @param target 目标Fragment
     * @return 该Activity是否只有目标Fragment这一个Fragment
     */
    protected boolean currentFragmentIsTheLastOne(BaseFragment target) {
        return ((BaseActivity) mActivity).currentFragmentIsTheLastOne(target);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().remove(this.toString());
    }

    /**
     * Plain int constants compared by value in BaseActivity's Tab.addFragment; any other value
     * behaves as NORMAL.
     */
    public interface SwitchType {
        /**
         * 正常切换，直接切换，不清除历史Fragment，按返回键回退到上一个Fragment
         */
        int NORMAL = 0;

        /**
         * 清除当前Fragment后再切换到新Fragment，然后再按返回键跳到Activity之前的Fragment
         */
        int CLEAR_CURRENT = 1;

        /**
         * 清除所有历史Fragment后再切换新的Fragment，防止按返回键一直回退到上一个Fragment
         */
        int CLEAR_TOP = 2;
    }
}
