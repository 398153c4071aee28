/*
 * Checks how EventBus tracks fragments: it keeps a list of registered fragments and a count, with
 * the last one being the top. Two fragments are shown through the activity's changeFragment, and
 * the second becomes the top. After the back stack is popped, the second is unregistered by its
 * destroy hook. The first is top again and is still registered only once, even though its view is
 * rebuilt.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vod.R;
import com.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import p4.EventBus;

/**
 * The top fragment the VOD screen's BACK and speech code read from EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    /** Unregisters in its destroy hook as the app's fragments do. */
    public static class Page extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            // A bare view is enough, because only registration is checked.
            return new View(getContext());
        }

        @Override
        public void execExDestroy() {
            super.execExDestroy();
            EventBus.getInstance().unregister(this);
        }
    }

    @Test
    public void topFragmentIsTheLastShownUntilPopped() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
        EventBus bus = EventBus.getInstance();
        // EventBus is read through a shared instance that earlier tests may have filled, so every
        // count is compared relative to this starting value.
        int before = bus.count;
        Page first = new Page();
        Page second = new Page();

        activity.changeFragment(first);
        // Running pending transactions synchronously makes each fragment's registration complete
        // before the next step.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.changeFragment(second);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(before + 2, bus.count);
        assertSame(second, bus.fragments.get(bus.count - 1));

        // The first fragment's view is built again, and it stays registered once.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // A non-null view shows the first fragment's view was created again after the pop.
        assertNotNull(first.getView());
        assertEquals(before + 1, bus.count);
        assertSame(first, bus.fragments.get(bus.count - 1));
    }
}
