/*
 * Wraps four blocking ONE store PurchaseClient operations as asynchronous calls with listener
 * callbacks: the billing-support check, consume, the purchase query and the product query. Each
 * public method creates an Observable whose subscribe body runs a private invoke helper. An
 * Observer then logs each stage and forwards the value to the matching listener's onSuccess. Any
 * exception from the reflection or from the invoked method reaches onError, where handleException
 * turns it into a single ErrorListener callback. The class keeps no fields, and every call looks
 * up its Method again.
 */
package com.tortatix.gateway.gwsdk_library.onestore;

import android.os.RemoteException;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.util.CollectionUtil;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the hidden synchronous PurchaseClient methods via reflection on an IO thread
 * and reports the result on the main thread.
 */
public class BillingQuery {
    /**
     * @param billingClient 客户端
     * @param apiVersion    版本
     */
    public static void isBillingSupported(final PurchaseClient billingClient,
                                               final int apiVersion,
                                               final PurchaseClient.BillingSupportedListener listener) {
        // Observable.create routes any exception thrown from subscribe to onError, so a failed
        // reflective call skips onNext and ends in handleException.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // This call blocks, and it runs on an IO scheduler thread because of the
                // subscribeOn below, not on the caller's thread.
                invokeIsBillingSupported(billingClient, apiVersion);
                // The Object carries no data; it only signals that the check returned without
                // throwing, and that signal triggers listener.onSuccess.
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // The Disposable is not stored, so once the request starts nothing in this
                    // class can cancel it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("--PurchaseClientReflection-- isBillingSupportedAsync: onSubscribe");
                    }

                    @Override
                    public void onNext(Object o) {
                        Logger.debug("--PurchaseClientReflection-- isBillingSupportedAsync: onNext");
                        // This runs on the Android main thread because of observeOn, so the
                        // listener can update UI directly.
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("--PurchaseClientReflection-- isBillingSupportedAsync: onError");
                        // e is the raw reflective exception, and handleException unwraps an
                        // InvocationTargetException to choose which callback fires.
                        handleException(listener, e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("--PurchaseClientReflection-- isBillingSupportedAsync: onComplete");
                    }
                });
    }

    /**
     * @param billingClient 客户端
     * @param apiVersion    版本
     * @param data          数据
     */
    public static void consume(final PurchaseClient billingClient,
                                    final int apiVersion,
                                    final PurchaseData data,
                                    final PurchaseClient.ConsumeListener listener) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The return value of consumeSync is ignored; success is judged only by the
                // absence of an exception.
                invokeConsume(billingClient, apiVersion, data);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("--PurchaseClientReflection-- consumeAsync: onSubscribe");
                    }

                    @Override
                    public void onNext(Object o) {
                        Logger.debug("--PurchaseClientReflection-- consumeAsync: onNext");
                        // On success the listener gets back the same PurchaseData that was passed
                        // in, not anything read back from the store.
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("--PurchaseClientReflection-- consumeAsync: onError");
                        handleException(listener, e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("--PurchaseClientReflection-- consumeAsync: onComplete");
                    }
                });
    }

    /**
     * @param billingClient 客户端
     * @param apiVersion    版本
     * @param productType   类型
     */
    public static void queryPurchases(final PurchaseClient billingClient,
                                           final int apiVersion,
                                           final String productType,
                                           final PurchaseClient.QueryPurchaseListener listener) {
        Observable.create(new ObservableOnSubscribe<List<PurchaseData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PurchaseData>> emitter) throws Exception {
                // The list from the reflective query becomes the single emitted item, so an empty
                // list still counts as success. If it were null, RxJava would turn onNext(null)
                // into a NullPointerException reported as IAP_ERROR_UNDEFINED_CODE.
                emitter.onNext(invokeQueryPurchases(billingClient, apiVersion, productType));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PurchaseData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("--PurchaseClientReflection-- queryPurchasesAsync: onSubscribe");
                    }

                    @Override
                    public void onNext(List<PurchaseData> purchases) {
                        Logger.debug("--PurchaseClientReflection-- queryPurchasesAsync: onNext");
                        deliverPurchases(purchases);
                    }

                    private void deliverPurchases(List<PurchaseData> purchases) {
                        // The requested productType is passed back alongside the list, letting one
                        // listener tell which query produced the result.
                        listener.onSuccess(purchases, productType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("--PurchaseClientReflection-- queryPurchasesAsync: onError");
                        handleException(listener, e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("--PurchaseClientReflection-- queryPurchasesAsync: onComplete");
                    }
                });
    }

    /**
     * @param billingClient       客户端
     * @param apiVersion          版本
     * @param productIds          商品ID
     * @param productType         类型
     */
    public static void queryProducts(final PurchaseClient billingClient,
                                          final int apiVersion,
                                          final ArrayList<String> productIds,
                                          final String productType,
                                          final PurchaseClient.QueryProductsListener listener) {
        Observable.create(new ObservableOnSubscribe<List<ProductDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ProductDetail>> emitter) throws Exception {
                // productIds is passed unchanged, and it must stay an ArrayList because the
                // reflective lookup matches that exact parameter type.
                emitter.onNext(invokeQueryProducts(billingClient, apiVersion, productIds, productType));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ProductDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("--PurchaseClientReflection-- queryProductsAsync: onSubscribe");
                    }

                    @Override
                    public void onNext(List<ProductDetail> products) {
                        Logger.debug("--PurchaseClientReflection-- queryProductsAsync: onNext");
                        deliverProducts(products);
                    }

                    private void deliverProducts(List<ProductDetail> products) {
                        listener.onSuccess(products);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("--PurchaseClientReflection-- queryProductsAsync: onError");
                        handleException(listener, e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("--PurchaseClientReflection-- queryProductsAsync: onComplete");
                    }
                });
    }

    /**
     * Looks up queryPurchasesSync(int, String) on the client's runtime class. getDeclaredMethod
     * searches only that class and not its superclasses. If the method is not found there, the
     * NoSuchMethodException reaches onError and is reported as IAP_ERROR_UNDEFINED_CODE.
     */
    private static List<PurchaseData> invokeQueryPurchases(
            PurchaseClient billingClient, int apiVersion, String productType)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = billingClient.getClass()
                .getDeclaredMethod("queryPurchasesSync", int.class, String.class);
        // Without this, invoke throws IllegalAccessException on a non-public method, because
        // setAccessible is what lifts the Java access check.
        method.setAccessible(true);
        // An exception thrown inside queryPurchasesSync arrives wrapped in an
        // InvocationTargetException, which handleException later unwraps.
        Object object = method.invoke(billingClient, apiVersion, productType);
        // invoke returns a plain Object, and CollectionUtil.castList turns it into a typed
        // PurchaseData list.
        List<PurchaseData> list = CollectionUtil.castList(object, PurchaseData.class);

        Logger.debug("--PurchaseClientReflection-- queryPurchasesSync: " + list);
        return list;
    }

    private static List<ProductDetail> invokeQueryProducts(
            PurchaseClient billingClient, int apiVersion,
            ArrayList<String> productIds, String productType)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The parameter types listed here must match the declaration exactly, ArrayList rather
        // than List, or the lookup fails.
        Method method = billingClient.getClass()
                .getDeclaredMethod("queryProductsSync", int.class, ArrayList.class, String.class);
        method.setAccessible(true);
        Object object = method.invoke(billingClient, apiVersion, productIds, productType);
        List<ProductDetail> list = CollectionUtil.castList(object, ProductDetail.class);

        Logger.debug("--PurchaseClientReflection-- queryProductsSync: " + list);
        return list;
    }

    /**
     * Maps one failure onto exactly one ErrorListener callback. A null listener or a null error
     * drops the failure silently. Otherwise an InvocationTargetException is unwrapped and its
     * cause picks the callback, and every remaining case ends in onError.
     */
    private static void handleException(PurchaseClient.ErrorListener listener, Throwable e) {
        if (listener == null || e == null) return;
        Logger.error("--PurchaseClientReflection-- handleException: " + e.toString());
        // This default covers reflection failures such as NoSuchMethodException and any wrapped
        // exception of an unrecognised type.
        IapResult result = IapResult.IAP_ERROR_UNDEFINED_CODE;
        // Only exceptions raised inside the invoked ONE store method arrive wrapped this way,
        // while NoSuchMethodException and IllegalAccessException go straight to onError with the
        // default.
        if (e instanceof InvocationTargetException) {
            Throwable throwable = ((InvocationTargetException) e).getTargetException();
            Logger.error("--PurchaseClientReflection-- targetException: " + throwable.getMessage());
            // The first three types each have their own callback and return early, so onError is
            // not also called. For example, a RemoteException thrown by consumeSync calls only
            // onErrorRemoteException.
            if (throwable instanceof RemoteException) {
                listener.onErrorRemoteException();
                return;
            } else if (throwable instanceof PurchaseClient.NeedUpdateException) {
                listener.onErrorNeedUpdateException();
                return;
            } else if (throwable instanceof PurchaseClient.SecurityException) {
                listener.onErrorSecurityException();
                return;
            } else if (throwable instanceof PurchaseClient.IapException) {
                PurchaseClient.IapException exception = (PurchaseClient.IapException) throwable;
                // An IapException carries its own IapResult, which replaces the undefined default
                // before the flow falls through to onError.
                result = exception.getResult();
            }
        }
        listener.onError(result);
    }

    private static void invokeIsBillingSupported(PurchaseClient billingClient, int apiVersion)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Nothing is returned here; the caller treats reaching the end without an exception as
        // billing being supported.
        Method method = billingClient.getClass().getDeclaredMethod("isBillingSupportedSync", int.class);
        method.setAccessible(true);
        method.invoke(billingClient, apiVersion);
    }

    private static void invokeConsume(PurchaseClient billingClient, int apiVersion, PurchaseData data)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The PurchaseData goes straight to consumeSync, and the listed parameter types must match
        // its declaration for the lookup to succeed.
        Method method = billingClient.getClass().getDeclaredMethod("consumeSync", int.class, PurchaseData.class);
        method.setAccessible(true);
        method.invoke(billingClient, apiVersion, data);
    }
}
