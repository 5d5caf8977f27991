// Stand-in for the phone's own TabHost.TabSpec: a pass-through shadow, so that the framework's real TabSpec runs.
package standin;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
