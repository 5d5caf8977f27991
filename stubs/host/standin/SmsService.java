// Stand-in for the phone's SMS service ("isms"), which Robolectric does not have. SmsManager asks it which
// subscription sends SMS and whether SMS go over IMS before the framework's own code splits a long text
// (divideMessage); it answers one subscription, over the radio. The sending itself is Robolectric's ShadowSmsManager.
package standin;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import org.robolectric.shadows.ShadowServiceManager;

public class SmsService extends ISmsImplBase {
    static void install() {
        ShadowServiceManager.addBinderService("isms", ISms.class, new SmsService());
    }

    /**
     * This always answers subscription 1, whereas the phone's service answers the default SMS
     * subscription.
     */
    @Override
    public int getPreferredSmsSubscription() {
        return 1;
    }

    @Override
    public boolean isImsSmsSupportedForSubscriber(int subId) {
        return false;
    }
}
