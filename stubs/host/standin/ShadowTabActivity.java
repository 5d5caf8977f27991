// Stand-in for the phone's own TabActivity: a pass-through shadow, so that the framework's real TabActivity
// code runs under Robolectric instead of Robolectric's fake one (which hands back a TabHost of its own).
package standin;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
