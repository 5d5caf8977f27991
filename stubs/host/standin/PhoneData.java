// Installs the stand-ins for the phone's own providers with Robolectric, each under the authorities it stands in for:
// contacts, call log, SMS/MMS (one provider, one database, for sms, mms and mms-sms) and the SIM. Their data start
// empty and live as long as the providers, so each test (or run of the app) that calls this starts with fresh ones.
// It also registers the phone's SMS service (SmsService).
package standin;

import org.robolectric.Robolectric;

public final class PhoneData {
    private PhoneData() {
    }

    public static void install() {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms");
        Robolectric.setupContentProvider(IccProvider.class, "icc");
        SmsService.install();
    }
}
