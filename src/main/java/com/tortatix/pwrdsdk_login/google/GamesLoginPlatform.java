/*
 * Signs in with Google for games, then looks up the current Play Games player before reporting
 * success. prepare builds the sign-in client once from the google_web_client_id string resource,
 * and startSignIn launches the sign-in activity with request code 10002. onActivityResult turns
 * the returned intent into an account, keeps its id token, name, photo, Google id and email, then
 * asks the players client for the current player asynchronously. The listener receives the player
 * id as the id and the Google id as the account id. Cancel and failure are told apart by the
 * sign-in status code.
 */
package com.tortatix.pwrdsdk_login.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_login.platform.AbstractLoginPlatform;

public class GamesLoginPlatform extends AbstractLoginPlatform {

    /**
     * Built once per instance by prepare; startSignIn and logout both dereference it.
     */
    private GoogleSignInClient client;

    @Override
    protected void prepare() {

        if (client == null) {

            String googleWebClientId = ResourceUtil2.getString2(context, "google_web_client_id");

            Logger.debug("---GPLoginPlatform---google_web_client_id: " + googleWebClientId);

            // An empty client id is rejected here, so start throws before any sign-in screen is
            // shown.
            if (googleWebClientId.length() == 0) {
                throw new IllegalArgumentException("google login parameter is null or empty.");
            }
            // Games defaults plus profile, id, email and an id token issued for the web client id.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestProfile()
                    .requestId()
                    .requestIdToken(googleWebClientId)
                    .requestEmail()
                    .build();
            client = GoogleSignIn.getClient(context, signInOptions);
        }
    }

    /**
     * The request code 10002 must match the check in onActivityResult. context must be an Activity
     * or the cast throws.
     */
    @Override
    protected void startSignIn() {
        ((Activity) context).startActivityForResult(client.getSignInIntent(), 10002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        Log.e("---GPLoginPlatform---", "onActivityResult: is called");


        // Results with other request codes are ignored.
        if (requestCode == 10002) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when sign-in did not succeed, which sends control
                // to the status-code handling below.
                final GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    // Kept as finals because the player lookup below finishes later, inside an
                    // anonymous listener.
                    final String idToken = account.getIdToken();
                    final String name = account.getDisplayName();
                    final Uri photoUri = account.getPhotoUrl();
                    final String googleId = account.getId();
                    final String email = account.getEmail();

                    PlayersClient playersClient = Games.getPlayersClient(context, account);
                    // The listener is only notified when this task completes, so success waits for
                    // the player lookup.
                    Task<Player> playerTask = playersClient.getCurrentPlayer();
                    playerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(@NonNull Task<Player> task) {
                            try {
                                Player player = task.getResult(ApiException.class);
                                if (player != null) {
                                    String playerId = player.getPlayerId();
                                    // A missing photo becomes an empty string rather than null.
                                    String photoUrl = photoUri == null ? "" : photoUri.toString();

                                    // For example, player id P and Google id G arrive as
                                    // onSuccess(P, idToken, name, email, photoUrl, G).
                                    listener.onSuccess(playerId, idToken, name, email, photoUrl, googleId);

                                    Logger.debug(
                                            "---GPLoginPlatform---" +
                                                    "name: " + name +
                                                    "\nemail: " + email +
                                                    "\nplayerId: " + playerId +
                                                    "\ngoogleId: " + googleId +
                                                    "\nphoto: " + photoUrl);

                                    // LoginManager's success handler has already called logout,
                                    // which signs the client out, before this line runs; the
                                    // client is then signed out again here.
                                    client.signOut();
                                } else {
                                    Logger.error("---GPLoginPlatform---player = null");
                                    listener.onFail(new RuntimeException("Player is null"));
                                }
                            } catch (ApiException e) {
                                Logger.error("---GPLoginPlatform---getPlayerId failed : " + e.getMessage());
                                listener.onFail(e);
                            } catch (Exception e) {
                                Logger.error("---GPLoginPlatform---getPlayerId failed : " + e.getMessage());
                                listener.onFail(e);
                            }
                        }
                    });

                } else {
                    Logger.error("---GPLoginPlatform---account = null");
                    listener.onFail(new RuntimeException("GoogleSignInAccount is null"));
                }
            } catch (ApiException e) {

                // The ApiException status code indicates the detailed failure reason.
                Logger.error("---GPLoginPlatform---GP login fail/cancel, status code : " + e.getStatusCode() + " message : " + e.getMessage());
                // Only a user cancel maps to onCancel; every other status code is reported as a
                // failure.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    listener.onCancel();
                } else {
                    listener.onFail(e);
                }
            } catch (Exception e) {
                Logger.error("---GPLoginPlatform---GP login fail/cancel, status code : " + " message : " + e.getMessage());
                listener.onFail(e);
            }
        }
    }

    @Override
    public void logout() {
        // Needs the client set by prepare and context to be an Activity. The completion listener
        // only logs.
        client.signOut().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Logger.debug("---GPLoginPlatform---Google Logout Success.");
            }
        });
    }
}
