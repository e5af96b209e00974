/* Stand-in for ONE store IAP v5 (a billing service); see PurchaseClient. */
package com.onestore.iap.api;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security {

    /**
     * Checks the store's signature (SHA256withRSA) of signedData against the app's Base64 X.509
     * public key; a key that can't be read throws IapException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws PurchaseClient.IapException {
        PublicKey key;
        try {
            key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (Exception e) {
            throw new PurchaseClient.IapException(IapResult.IAP_ERROR_UNDEFINED_CODE);
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
