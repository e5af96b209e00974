/*
 * Stand-in for the Android Support Library's android.support.v4.app.FragmentActivity, which Glide
 * 3.7 names in its Glide.with overloads; the support library isn't served by Maven Central. The
 * type is all that is needed: the SDK's activities are androidx ones, so Glide takes its
 * android.app.Activity path and never gets one of these.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
