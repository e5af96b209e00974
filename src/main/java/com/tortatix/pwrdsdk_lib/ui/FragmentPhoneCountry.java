/*
 * Shows a selectable list of country calling codes, fetched with UserRequests.getCountryCodes. A
 * successful response is bound to the RecyclerView at once and, when the network is available,
 * also written as JSON to a cache file on a separate thread. A failed request reads that cache
 * file back through an Rx chain instead. If there is no cache, or it can't be read, the retry view
 * is shown, and its button repeats the request. Picking a row returns the chosen code to the
 * previous screen in a Bundle under COUNTRY_CODE.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.NetworkUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.adapter.CountryCodeAdapter;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class FragmentPhoneCountry extends BaseLanguageFragment {

    /**
     * Bundle key under which the selected row's code is handed to goBack.
     */
    public final static String COUNTRY_CODE = "country_code";

    @ViewMapping(str_ID = "global_nav_bar_phone_country", type = "id")
    SdkHeadTitleView mGlobalNavBarPhoneCountry;

    @ViewMapping(str_ID = "global_recycle_phone_country", type = "id")
    RecyclerView mGlobalRecyclePhoneCountry;

    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout mGlobalWarmNetError;

    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button mGlobalWarmNetRetry;

    /**
     * The same list instance that is given to the adapter, so an adapter position indexes it
     * directly in the click listener; it is replaced on every bind.
     */
    private List<CountryCodeBean.CountryCode> mCountryCodes;

    /**
     * Set in onInitData and read by both request callbacks, so it has to be assigned before any
     * response arrives.
     */
    private File mCountryCodeCache;

    /**
     * Left empty, so the nav title set once in initNavBarView is not re-read when the language
     * changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
    }

    @Override
    protected void onInitData() {
        mCountryCodeCache = new File(mActivity.getExternalCacheDir(), "CountryCodeCache");
    }

    @Override
    protected View onInitView(View view) {
        // Inflated with no parent; the fragment's view is the returned root.
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(mActivity)
                .inflate(ResourceUtil2.getLayout(mActivity, "global_fragment_login_phone_country"), null);
        // Fills the @ViewMapping fields from the inflated tree; the three calls below dereference
        // those fields, so they must come after it.
        ViewInjector.inject(this, constraintLayout);
        initNavBarView();
        initOnClickAction();
        // Starts the first load while the view is still being built; the list or the error view is
        // filled in later by the callbacks.
        getCountryCode();
        return constraintLayout;
    }

    private void initOnClickAction() {
        mGlobalWarmNetRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is not hidden here; it only disappears when initRecycleCountry
                // binds data from the network or the cache.
                getCountryCode();
            }
        });
    }

    private void getCountryCode() {
        UserRequests.getCountryCodes(mActivity, new UIObserver<CountryCodeBean>(mActivity) {

            @Override
            protected String setTag() {
                return FragmentPhoneCountry.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("getCountryCode error: code:" + code + "  errorMsg:" + errorMsg);
                // A failed request, offline or not, falls back to the cached list if there is one.
                if (FileUtils.fileExists(mCountryCodeCache)) {
                    // File reading and parsing run on the io scheduler and the result is delivered
                    // on the main thread, because initRecycleCountry touches views.
                    Observable.create(new ObservableOnSubscribe<CountryCodeBean>() {
                        @Override
                        public void subscribe(ObservableEmitter<CountryCodeBean> emitter) throws Exception {
                            emitter.onNext(new Gson().fromJson(FileUtils.readString(mCountryCodeCache), CountryCodeBean.class));
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CountryCodeBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CountryCodeBean countryCodeBean) {
                            initRecycleCountry(countryCodeBean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached when reading or parsing the cache file fails (an empty file
                            // parses to null, which the emitter turns into an error); the retry
                            // view is shown instead of a list.
                            mGlobalWarmNetError.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    mGlobalWarmNetError.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onSuccess(final CountryCodeBean data) {
                // The cache is refreshed only when the device reports a network at response time;
                // the list is bound either way.
                if (NetworkUtils.isNetworkAvailable(mActivity)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The write runs concurrently with the binding below; onError reads
                            // back whatever this stored the last time.
                            FileUtils.writeString(mCountryCodeCache.getPath(), new Gson().toJson(data));
                        }
                    }).start();
                }
                initRecycleCountry(data);
            }
        });
    }

    /**
     * Each call creates a new layout manager and adapter, so a retry or a cache fallback simply
     * replaces the previous binding and hides the error view.
     */
    private void initRecycleCountry(CountryCodeBean data) {
        mCountryCodes = data.getCodes();
        mGlobalWarmNetError.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(mActivity, mCountryCodes);
        mGlobalRecyclePhoneCountry.setLayoutManager(linearLayoutManager);
        mGlobalRecyclePhoneCountry.setAdapter(countryCodeAdapter);
        countryCodeAdapter.setListener(new CountryCodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // Example: a tap on position 2 returns the code of the third CountryCode in
                // mCountryCodes.
                bundle.putString(COUNTRY_CODE, mCountryCodes.get(position).getCountryCode());
                goBack(bundle);
            }
        });
    }

    /**
     * Shows the back arrow and a localized title; the close action is a no-op.
     */
    private void initNavBarView() {
        mGlobalNavBarPhoneCountry.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarPhoneCountry.setTitleText(ResourceUtil2.getString2(mActivity, "global_lib_phone_select_country"));
        mGlobalNavBarPhoneCountry.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // Back without a Bundle, so the previous screen receives no COUNTRY_CODE in this
                // case.
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }
}
