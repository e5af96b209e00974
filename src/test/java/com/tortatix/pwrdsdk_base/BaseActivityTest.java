/*
 * Tests BaseActivity's fragment handling and a few base-module helpers under Robolectric.
 * HostActivity opens FirstFragment when it starts, and open() pushes another fragment on top. The
 * fragment tests check three things. Going back hands a Bundle to the fragment below. An activity
 * result returns to the fragment that asked for it, not the top one. Back on the last fragment
 * finishes the activity. The remaining tests check that ViewInjector fills @ViewMapping fields and
 * that ResourceUtil2 resolves resources by name, answering 0 when a name is missing. They also
 * check that LoadingDialogUtil shows and dismisses the dialog together with its progress bar.
 */
package com.tortatix.pwrdsdk_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.brimemex.flzj.R;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_base.util.LoadingDialogUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Minimal concrete BaseActivity; open() exposes switchFragment so tests can push fragments.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onInitViews() {
            // Makes FirstFragment the current fragment as soon as setup() finishes, which each
            // fragment test relies on for its first cast.
            switchFragment(FirstFragment.class, null);
        }

        @Override
        protected void onInitData(Intent intent) {
        }

        void open(Class<? extends BaseFragment> clazz) {
            switchFragment(clazz, null);
        }
    }

    /**
     * One mapping names a view that base_fragment_layout contains and one names an id that does
     * not exist, covering both the found and the missing case.
     */
    static class Holder {
        @ViewMapping(str_ID = "content_layout", type = "id")
        FrameLayout content;
        @ViewMapping(str_ID = "no_such_view", type = "id")
        View missing;
    }

    private HostActivity start() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
        // The AppCompat theme is set on the not-yet-created activity so it is in place before
        // setup() runs onCreate and builds the views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void switchesFragmentsAndGoesBackWithResult() {
        HostActivity activity = start();
        FirstFragment first = (FirstFragment) activity.getCurrentFragment();
        activity.open(SecondFragment.class);
        // SecondFragment extends FirstFragment, so the cast works and the same recording fields
        // are available.
        FirstFragment second = (FirstFragment) activity.getCurrentFragment();
        assertTrue(second.isAdded());

        Bundle data = new Bundle();
        data.putString("k", "v");
        // goBack removes the current fragment and delivers the Bundle to the one below through
        // onFragmentResult.
        second.finishWith(data);

        assertSame(first, activity.getCurrentFragment());
        assertFalse(second.isAdded());
        assertEquals("v", first.result.getString("k"));
        // Going back from the second fragment must not finish the activity; only back with
        // FirstFragment alone on the stack does.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledResultReachesTheFragmentThatAskedWithItsCode() {
        HostActivity activity = start();
        FirstFragment first = (FirstFragment) activity.getCurrentFragment();
        Intent request = new Intent(activity, HostActivity.class);
        // Request code 7 comes from the first fragment, and a second fragment is then pushed on
        // top. The result must still reach the fragment that asked, not the one now current.
        first.startActivityForResult(request, 7);
        activity.open(SecondFragment.class);
        FirstFragment second = (FirstFragment) activity.getCurrentFragment();

        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(7, first.resultRequest);
        // SecondFragment never received a result, so its field keeps the int default of 0.
        assertEquals(0, second.resultRequest);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void viewInjectorFillsMappedFields() {
        HostActivity activity = start();
        // Inflated without a parent, so the root is a standalone view tree for the injector to
        // search.
        View root = activity.getLayoutInflater().inflate(R.layout.base_fragment_layout, null);
        Holder holder = new Holder();
        ViewInjector.inject(holder, root);
        assertNotNull(holder.content);
        assertEquals(R.id.content_layout, holder.content.getId());
        // A mapping with no matching view leaves the field null instead of failing the whole
        // injection.
        assertEquals(null, holder.missing);
    }

    @Test
    public void resourceUtil2FindsByNameAndAnswersZeroForMissing() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.id.content_layout, ResourceUtil2.getId(context, "content_layout"));
        assertEquals(R.layout.base_load_dialog, ResourceUtil2.getLayout(context, "base_load_dialog"));
        // Looks up the app_name string by name; its value in this app is "flzj".
        assertEquals("flzj", ResourceUtil2.getString2(context, "app_name"));
        // Unknown layout and id names both resolve to 0, the value Resources uses for a missing
        // identifier.
        assertEquals(0, ResourceUtil2.getLayout(context, "no_such_layout"));
        assertEquals(0, ResourceUtil2.getId(context, "no_such_id"));
    }

    @Test
    public void loadingDialogShowsAndDismisses() {
        HostActivity activity = start();
        LoadingDialog dialog = LoadingDialogUtil.show(activity);
        assertTrue(dialog.isShowing());
        // The fully qualified name refers to the SDK's own ProgressBar view, not
        // android.widget.ProgressBar.
        com.tortatix.pwrdsdk_base.ui.view.ProgressBar bar = dialog.findViewById(R.id.base_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        LoadingDialogUtil.dismiss(dialog);
        assertFalse(dialog.isShowing());
        // Dismissing the dialog also sets its progress bar to GONE, not just closes the window.
        assertEquals(View.GONE, bar.getVisibility());
    }
}
