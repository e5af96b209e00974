/*
 * Stand-in for the Android Support Library's android.support.v4.app.Fragment, which Glide 3.7
 * names in its Glide.with overloads; the support library isn't served by Maven Central. Only the
 * type is needed: the SDK never hands Glide a support fragment.
 */
package android.support.v4.app;

public class Fragment {
}
