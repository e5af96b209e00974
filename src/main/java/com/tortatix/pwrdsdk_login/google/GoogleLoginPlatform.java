/*
 * Signs in with a Google account and reports its id, id token, name, email and photo. prepare
 * builds the client once from the google_web_client_id resource, and startSignIn launches the
 * sign-in activity with request code 10001. onActivityResult passes matching results to
 * handleSignInResult, which maps the task's outcome to success, cancel or failure on the listener.
 */
package com.tortatix.pwrdsdk_login.google;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_login.platform.AbstractLoginPlatform;

public class GoogleLoginPlatform extends AbstractLoginPlatform {

    /**
     * Created on the first prepare and reused by later starts on this instance.
     */
    private GoogleSignInClient client;

    @Override
    protected void prepare() {

        if (client == null) {

            String googleWebClientId =
                    ResourceUtil2.getString2(context, "google_web_client_id");

            Logger.debug("GoogleLoginPlatform---google_web_client_id: " + googleWebClientId);

            // An empty client id stops start with an exception before any activity is launched.
            if (googleWebClientId.length() == 0) {
                throw new IllegalArgumentException("google login parameter is null or empty.");
            }

            // Default sign-in options plus email and an id token issued for the web client id.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(googleWebClientId)
                    .build();

            client = GoogleSignIn.getClient(context, signInOptions);

        }
    }

    @Override
    protected void startSignIn() {
        // Context must be an Activity; 10001 is the code onActivityResult checks for.
        Intent signInIntent = client.getSignInIntent();
        ((Activity) context).startActivityForResult(signInIntent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are left alone.
        if (requestCode == 10001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void logout() {
        client.signOut().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Logger.debug("GoogleLoginPlatform---Google Logout Success.");
            }
        });
    }

    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> task) {
        try {
            // Throws ApiException when sign-in failed or was cancelled; both cases are handled
            // below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                Logger.debug(
                        "GoogleLoginPlatform---" +
                                "name: " + account.getDisplayName() +
                                "\nemail: " + account.getEmail() +
                                "\nid: " + account.getId());

                // A missing photo becomes an empty string.
                String photoUrl = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();

                // The Google id is passed as the id, and the account id argument is left empty for
                // this platform.
                listener.onSuccess(
                        account.getId(),
                        account.getIdToken(),
                        account.getDisplayName(),
                        account.getEmail(),
                        photoUrl, "");
            } else {
                Logger.error("GoogleLoginPlatform---handleSignInResult:error  GoogleSignInAccount is null");
                listener.onFail(new RuntimeException("GoogleSignInAccount is null"));
            }
        } catch (ApiException e) {

            Logger.error("GoogleLoginPlatform---handleSignInResult:error" + e.toString());

            // Only the cancel status counts as a user cancel; all other codes are failures.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                listener.onCancel();
            } else {
                listener.onFail(e);
            }
        } catch (Exception e) {
            Logger.error("GoogleLoginPlatform---handleSignInResult:error" + e.toString());
            listener.onFail(e);
            e.printStackTrace();
        }
    }
}
