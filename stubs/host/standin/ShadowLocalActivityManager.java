// Stand-in for the phone's LocalActivityManager, which Robolectric never lets start an activity: it builds each
// tab's activity with Robolectric, as a child of the tab activity, runs it up to resumed, and hands back its window.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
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
    @RealObject
    private LocalActivityManager mReal;
    private final Map<String, Activity> mStarted = new HashMap<>();
    private Activity mCurrent;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Activity child = mStarted.get(id);
        if (child == null) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            child = controller.get();
            shadowOf(child).setParent(ReflectionHelpers.<Activity>getField(mReal, "mParent"));
            controller.create().start().postCreate(null).resume();
            mStarted.put(id, child);
        }
        mCurrent = child;
        return child.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return mStarted.get(id);
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return mCurrent;
    }
}
