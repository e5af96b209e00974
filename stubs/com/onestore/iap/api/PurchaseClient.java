/*
 * Stand-in for ONE store IAP v5 (com.onestore.iap.api), a billing service that can't be had here.
 * It answers unpaid: a purchase flow ends as the user cancelling and nothing is owned. Only a
 * test's own call (PurchaseClient.addPurchase) makes it hold a purchase; its products are the
 * list handed to PurchaseClient.setProducts. The *Sync methods are reached by reflection.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {

    private static final List<ProductDetail> sProducts = new ArrayList<>();
    private static final List<PurchaseData> sPurchases = new ArrayList<>();

    /** The products the store offers (replaces the list before). */
    public static synchronized void setProducts(List<ProductDetail> products) {
        sProducts.clear();
        sProducts.addAll(products);
    }

    /** Makes the store hold a paid, unconsumed purchase. */
    public static synchronized void addPurchase(PurchaseData purchase) {
        sPurchases.add(purchase);
    }

    /** The purchases the store holds now; clearPurchases empties them. */
    public static synchronized List<PurchaseData> purchases() {
        return new ArrayList<>(sPurchases);
    }

    public static synchronized void clearPurchases() {
        sPurchases.clear();
    }

    private boolean mConnected;

    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(ServiceConnectionListener listener) {
        // Connects at once and calls onConnected before returning, whereas ONE store's client
        // binds its billing service and answers later.
        mConnected = true;
        listener.onConnected();
    }

    public void terminate() {
        mConnected = false;
    }

    /**
     * Nobody pays here: the flow ends as the user cancelling.
     */
    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String developerPayload,
                                        String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        listener.onError(IapResult.RESULT_USER_CANCELED);
    }

    /**
     * No purchase screen ever answers here, so there is no purchase data to take.
     */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    private void checkConnected() throws RemoteException {
        if (!mConnected) {
            throw new RemoteException("not connected");
        }
    }

    private void isBillingSupportedSync(int apiVersion) throws RemoteException {
        checkConnected();
    }

    private List<PurchaseData> queryPurchasesSync(int apiVersion, String productType) throws RemoteException {
        checkConnected();
        return purchases();
    }

    private List<ProductDetail> queryProductsSync(int apiVersion, ArrayList<String> productIds, String productType)
            throws RemoteException {
        checkConnected();
        List<ProductDetail> found = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            for (ProductDetail detail : sProducts) {
                if (productIds.contains(detail.getProductId())) {
                    found.add(detail);
                }
            }
        }
        return found;
    }

    private void consumeSync(int apiVersion, PurchaseData data) throws RemoteException, IapException {
        checkConnected();
        synchronized (PurchaseClient.class) {
            if (!sPurchases.remove(data)) {
                throw new IapException(IapResult.RESULT_ITEM_NOT_OWNED);
            }
        }
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface QueryProductsListener extends ErrorListener {
        void onSuccess(List<ProductDetail> productDetails);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public static class NeedUpdateException extends Exception {
    }

    public static class SecurityException extends Exception {
    }

    public static class IapException extends Exception {
        private final IapResult mResult;

        public IapException(IapResult result) {
            super(result.toString());
            mResult = result;
        }

        public IapResult getResult() {
            return mResult;
        }
    }
}
