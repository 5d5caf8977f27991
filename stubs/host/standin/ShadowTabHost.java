// Stand-in for the phone's own TabHost: a pass-through shadow, so that the framework's real TabHost shows the
// tabs' views and activities, where Robolectric's fake one only keeps the specs in a list.
package standin;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
