// Stand-in for the phone's LocalActivityManager, which Robolectric never lets start an activity: it builds each
// tab's activity with Robolectric, as a child of the tab activity, runs it up to resumed, and hands back its window.
// As on the phone (one activity at a time), only the current tab is resumed: switching tabs pauses the one left
// and resumes the one shown, and the tab activity's pause, resume, stop and destroy are passed on to the tabs.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;

    @RealObject
    private LocalActivityManager mReal;
    private final Map<String, ActivityController<? extends Activity>> mStarted = new HashMap<>();
    private final Map<ActivityController<? extends Activity>, Integer> mStates = new HashMap<>();
    private ActivityController<? extends Activity> mCurrent;
    /** The state the tabs follow: the tab activity's, resumed until it is first paused. */
    private int mCurState = RESUMED;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> child = mStarted.get(id);
        if (mCurrent != null && mCurrent != child && mCurState == RESUMED) {
            moveTo(mCurrent, STARTED);
        }
        // An id already started keeps its activity whatever the new intent is, whereas the real
        // LocalActivityManager recreates it, or delivers the intent, when the intent differs.
        if (child == null) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            child = Robolectric.buildActivity(cls, intent);
            shadowOf(child.get()).setParent(ReflectionHelpers.<Activity>getField(mReal, "mParent"));
            child.create().start().postCreate(null);
            mStates.put(child, STARTED);
            mStarted.put(id, child);
        }
        moveTo(child, mCurState);
        mCurrent = child;
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return mStarted.containsKey(id) ? mStarted.get(id).get() : null;
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return mCurrent == null ? null : mCurrent.get();
    }

    @Implementation
    protected void dispatchResume() {
        mCurState = RESUMED;
        if (mCurrent != null) {
            moveTo(mCurrent, RESUMED);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        mCurState = STARTED;
        if (mCurrent != null) {
            moveTo(mCurrent, STARTED);
        }
    }

    @Implementation
    protected void dispatchStop() {
        mCurState = CREATED;
        for (ActivityController<? extends Activity> child : mStarted.values()) {
            moveTo(child, CREATED);
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> child : new ArrayList<>(mStarted.values())) {
            moveTo(child, CREATED);
            child.destroy();
        }
        mStarted.clear();
        mStates.clear();
        mCurrent = null;
    }

    /** Runs the child's lifecycle from the state it is in to STATE, as the phone does. */
    private void moveTo(ActivityController<? extends Activity> child, int state) {
        int from = mStates.get(child);
        if (from == RESUMED && state < RESUMED) {
            child.pause();
        }
        if (from >= STARTED && state == CREATED) {
            child.stop();
        }
        if (from == CREATED && state > CREATED) {
            child.restart();
        }
        if (from < RESUMED && state == RESUMED) {
            child.resume();
        }
        mStates.put(child, state);
    }
}
