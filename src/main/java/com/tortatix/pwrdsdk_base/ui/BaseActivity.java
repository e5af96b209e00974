/*
 * Hosts a stack of fragments in one content container and routes fragment switching, back
 * navigation, activity results and keyboard hiding through it. onCreate registers the activity and
 * gets the fragment and input managers. It then calls the subclass's onInitData, inflates the base
 * layout and calls onInitViews. When the bundle was written by onSaveInstanceState, onCreate
 * instead finishes the activity at once. switchFragment passes fragments to the inner Tab, which
 * runs each of its transactions immediately so its own Stack stays in step with the
 * FragmentManager. Back presses reach the top fragment, whose goBack pops the stack or finishes
 * the activity.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.ActivityStackManager;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.SystemBarUtil;
import com.tortatix.pwrdsdk_base.net.ActivityTracker;

import java.util.Stack;

public abstract class BaseActivity extends BaseLogActivity {

    private static final String TAG = "BaseActivity";
    private final int TAB_DEFAULT_NOTAB_VIEW = 0;

    //重建参数
    private static final String FLAG_ACTIVITY_RECREATED = "flag_activity_recreated";
    /**
     * Marker written by onSaveInstanceState under FLAG_ACTIVITY_RECREATED; onCreate finishes the
     * activity whenever it finds it.
     */
    private static final String VALUE_ACTIVITY_RECREATED = "value_activity_recreated";

    /**
     * Fragment class and arguments that are saved into instance state and read back by
     * restoreData; they are protected, so subclasses can set them in onInitData.
     */
    protected Bundle mFragmentBundle = new Bundle();
    protected Class<? extends Fragment> mFragmentClazz;
    protected ConstraintLayout mRootView;
    protected Context mContext;

    /**
     * Resource id of the container inside the base layout that every fragment is added to; it is
     * zero until initViews runs.
     */
    protected int mContentViewId;
    /**
     * The only fragment stack. It is null until initViews, and it stays null when onCreate returns
     * early on recreation.
     */
    private Tab mTabNow;
    private InputMethodManager mInputMethodManager;
    private FragmentManager mFragmentManager;

    //必须的虚方法
    protected abstract void onInitViews();

    protected abstract void onInitData(Intent intent);

    @Override
    @SuppressWarnings(value = "all")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView in initViews, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        mContext = this;
        // Registered here and removed in onDestroy, even when the activity finishes straight away
        // below.
        ActivityStackManager.getInstance().addActivity(this);

        //重建 or 重启
        if (savedInstanceState != null && VALUE_ACTIVITY_RECREATED.equals(savedInstanceState.getString(FLAG_ACTIVITY_RECREATED, null))) {//重建
            // A bundle carrying the marker came from this class's onSaveInstanceState, so the
            // activity is being recreated. It is closed instead of rebuilt, and no data, views or
            // fragments are set up.
            finishSelf();
            Logger.logForObject(this, "重建Activity");
            return;
        }

        // Order matters: managers and subclass data come first. Saved values follow and overwrite
        // any class or bundle set in onInitData. Views come last, so onInitViews sees all of them.
        initData(getIntent());
        restoreData(savedInstanceState);
        initViews();

        SystemBarUtil.hideSystemBar(getWindow());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        /*
          增加bundle参数，重建的时候取出参数，恢复内容
         */
        outState.putSerializable("fragmentClazz", mFragmentClazz);
        // Class objects are Serializable, so the fragment class can be stored directly. The marker
        // written next makes the next onCreate with this bundle finish the activity.
        outState.putBundle("fragmentBundle", mFragmentBundle);
        outState.putString(FLAG_ACTIVITY_RECREATED, VALUE_ACTIVITY_RECREATED);
    }

    private void restoreData(Bundle savedInstanceState) {
        // Restores only when the bundle has the class key. A null or unrelated bundle leaves the
        // fields as onInitData set them.
        if (savedInstanceState != null && savedInstanceState.containsKey("fragmentClazz")) {
            mFragmentClazz = (Class<? extends Fragment>) savedInstanceState.getSerializable("fragmentClazz");
            mFragmentBundle = savedInstanceState.getBundle("fragmentBundle");
        }
    }

    private void initData(Intent intent) {
        // Both managers are obtained before onInitData, so subclass code there can already use
        // them. hiddenInputKeyboard does nothing while the input manager is null.
        mFragmentManager = this.getSupportFragmentManager();
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        onInitData(intent);
    }

    private void initViews() {
        mTabNow = new Tab(TAB_DEFAULT_NOTAB_VIEW);
        // The layout and container id are looked up by name through ResourceUtil2. mContentViewId
        // must be set before onInitViews, since any switchFragment call adds into it.
        mRootView = (ConstraintLayout) getLayoutInflater().inflate(ResourceUtil2.getLayout(mContext, "base_activity_layout"), null);
        setContentView(mRootView);
        mContentViewId = ResourceUtil2.getId(mContext, "content_layout");
        onInitViews();
    }

    //这两个方法,用于在子类继承该activity后,背景色是全透明的
    public void setActivityBackgroundTransparent() {
        // Does nothing before initViews has created the root view.
        if (mRootView != null) {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    protected void updateRootViewBg(int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
        }
    }

    /**
     * Shorthand for a NORMAL switch: the new fragment is pushed over the current one.
     */
    protected void switchFragment(Class<? extends Fragment> clazz, Bundle data) {
        switchFragment(clazz, data, BaseFragment.SwitchType.NORMAL);
    }

    /**
     * 切换当前容器中的Fragment
     *
     * @param switchType 切换Fragment的方式：
     *                   {@link BaseFragment.SwitchType#NORMAL} 正常切换，直接切换，不清除历史Fragment，按返回键回退到上一个Fragment
     *                   {@link BaseFragment.SwitchType#CLEAR_CURRENT} 清除当前Fragment后再切换到新Fragment，然后再按返回键跳到Activity之前的Fragment
     *                   {@link BaseFragment.SwitchType#CLEAR_TOP} 清除所有历史Fragment后再切换新的Fragment，防止按返回键一直回退到上一个Fragment
     */
    protected void switchFragment(Class<? extends Fragment> clazz, Bundle data, int switchType) {
        // The keyboard is hidden first, even when a null class then finishes the activity instead
        // of switching.
        hiddenInputKeyboard();
        if (clazz == null) {
            finishSelf();
            return;
        }

        // No tab exists before initViews, or after onCreate returned early on recreation; in that
        // case the request is only logged.
        if (mTabNow != null) {
            mTabNow.addFragment(clazz, data, switchType);
        } else {
            Logger.error("mTabNow is null");
        }
    }

    /**
     * Delegates to Tab.goBack, which either pops the top fragment and hands data to the one below,
     * or finishes the activity when one or no fragment is left.
     */
    protected void goBack(Bundle data) {
        hiddenInputKeyboard();
        mTabNow.goBack(data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity leaves the foreground.
        hiddenInputKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate; the tracker is keyed by this object's toString.
        ActivityStackManager.getInstance().removeActivity(this);
        ActivityTracker.getInstance().remove(this.toString());
    }

    /**
     * 隐藏输入法键盘
     */
    protected void hiddenInputKeyboard() {
        // The input manager is null until initData runs. HIDE_NOT_ALWAYS leaves a keyboard open if
        // it was shown with SHOW_FORCED.
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(
                    getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fragment stack for the content container. Each entry pairs a fragment with its class's
     * canonical name, and the Stack order is the back order.
     */
    private class Tab {
        private String tag;
        private View view;

        private class FragmentWrapper {
            private String tag;
            private Fragment fragment;

            /**
             * Equality is by tag alone, so any two wrappers for the same fragment class match.
             * Stack.contains and the CLEAR_TOP loop rely on this.
             */
            @Override
            public boolean equals(Object obj) {
                return tag.equals(((FragmentWrapper) obj).tag);
            }
        }

        private Stack<FragmentWrapper> fragments = new Stack<>();

        private int id;

        private Tab(int id) {
            this.id = id;
        }

        /**
         * {@link #switchFragment(Class, Bundle)}
         */
        private void addFragment(Class<? extends Fragment> clazz, Bundle data, int switchType) {
            // A new instance is created on every call, with data as its arguments, even if an
            // instance of the class is already on the stack.
            FragmentWrapper wrapper = new FragmentWrapper();
            wrapper.fragment = Fragment.instantiate(BaseActivity.this, clazz.getCanonicalName(), data);
            wrapper.tag = clazz.getCanonicalName();

            FragmentTransaction ft = BaseActivity.this.mFragmentManager.beginTransaction();

            //这里为了避免重复出现一对Fragment的情况
            if (switchType == BaseFragment.SwitchType.CLEAR_TOP && fragments.contains(wrapper)) {
                // For CLEAR_TOP with the class already present, entries are popped and removed
                // down to the newest match, and then that match too. Example: stack A,B,C and a
                // new B leave A, then A,B after the push. The contains check guarantees a match
                // exists, so the final pop has an entry.
                while (!fragments.empty() && !fragments.peek().equals(wrapper)) {
                    ft.remove(fragments.pop().fragment);
                }
                ft.remove(fragments.pop().fragment);
            }

            // CLEAR_CURRENT replaces the top: A,B plus C gives A,C. On an empty stack it acts like
            // NORMAL, as does any switchType other than the two checked here.
            if (switchType == BaseFragment.SwitchType.CLEAR_CURRENT && !fragments.empty()) {
                ft.remove(fragments.pop().fragment);
            }

            if (!fragments.empty()) {
                // The old top is not hidden or removed; it only gets onPause directly and stays
                // added beneath the new fragment in the same container.
                fragments.peek().fragment.onPause();
            }

            ft.add(mContentViewId, wrapper.fragment);

            // commitAllowingStateLoss lets the switch happen even after state has been saved.
            // executePendingTransactions applies it at once, so the FragmentManager matches the
            // stack before the wrapper is pushed.
            ft.commitAllowingStateLoss();
            BaseActivity.this.mFragmentManager.executePendingTransactions();
            fragments.push(wrapper);
        }

        /**
         * @return 是否拦截返回事件
         */
        private boolean goBack(Bundle data) {
            // Example: with A,B the call removes B and brings back A with the data. With A alone
            // it finishes the activity and returns false.
            if (fragments.size() > 1) {
                removeCurrentFragment();
                showLastFragment(data);
                return true;
            } else {
                finishSelf();
            }

            return false;
        }

        private void showLastFragment(Bundle data) {
            FragmentTransaction ft = BaseActivity.this.mFragmentManager.beginTransaction();
            Fragment lastF;
            lastF = fragments.peek().fragment;
            // The data reaches onFragmentResult only for a non-null bundle and a BaseFragment, and
            // before onResume.
            if (lastF instanceof BaseFragment && data != null) {
                ((BaseFragment) lastF).onFragmentResult(data);
            }
            lastF.onResume();
            ft.show(lastF);
            ft.commitAllowingStateLoss();
            BaseActivity.this.mFragmentManager.executePendingTransactions();
        }

        private void removeCurrentFragment() {
            FragmentTransaction ft = BaseActivity.this.mFragmentManager.beginTransaction();
            // Precondition: the stack is not empty, as pop would throw; goBack calls this only
            // with two or more entries.
            ft.remove(fragments.pop().fragment);
            ft.commitAllowingStateLoss();
            BaseActivity.this.mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a launched activity closes this one and passes RESULT_OK up one
        // level, dropping the data. Other results of a fragment's own request (its index in the
        // upper 16 bits) go to that fragment through super; those of this activity's requests go
        // to the top fragment.
        if (resultCode == RESULT_OK) { // 只是传递一层就够, 怎么处理多层级传递?
            setResult(RESULT_OK);
            finishSelf();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if ((requestCode >> 16) == 0 && !mTabNow.fragments.isEmpty()) {
                getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key and routes it through onBackPressed, so the top fragment
            // decides what back does.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings(value = "all")
    @Override
    public void onBackPressed() {
        // By default the top fragment's onBackPressed calls goBack, so one press pops one
        // fragment. With no fragments the activity just finishes.
        if (!mTabNow.fragments.isEmpty()) {
            getCurrentFragment().onBackPressed();
        } else {
            finishSelf();
        }
    }

    /**
     * 判断该Activity是否只有一个Fragment且该Fragment与目标Fragment一致
     *
     * @param target 目标Fragment
     * @return 是否是目标Fragment
     */
    protected boolean currentFragmentIsTheLastOne(BaseFragment target) {
        // True only for a stack of exactly one whose fragment is target itself. Fragment equality
        // is by instance, so another instance of the same class does not match.
        return !mTabNow.fragments.isEmpty()
                && mTabNow.fragments.size() == 1
                && mTabNow.fragments.lastElement().fragment.equals(target);
    }

    public BaseFragment getCurrentFragment() {
        // Throws EmptyStackException on an empty stack and ClassCastException if the top fragment
        // is not a BaseFragment; both callers here check emptiness first.
        return (BaseFragment) mTabNow.fragments.peek().fragment;
    }

    public void finishSelf() {
        // Single point through which this class closes the activity; subclasses can override it.
        this.finish();
    }
}
