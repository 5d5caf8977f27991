package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import com.talbenia.contact.mms.ConversationListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * These are the activities expected behind each tab, in tab order; index i must match child
     * tab view i of the dial screen.
     */
    private static final Class<?>[] TABS = {TwelveKeyDialer.class, LifeNumberActivity.class,
            ContactsListActivity.class, ConversationListActivity.class, SettingActivity.class};

    @Test
    public void firstStartShowsTheWelcomePagesThenEveryTabOpens() {
        DialActivity dial = (DialActivity) AppHost.launch(null).get();
        View welcome = dial.findViewById(R.id.welcome_layout);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // Leaving the welcome pages must store first_welcome as false, which is the state the next
        // test sets up directly.
        dial.welcomeIntoSoft();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE)
                .getBoolean("first_welcome", true));
        for (int i = 0; i < TABS.length; i++) {
            dial.getTabWidget().getChildTabViewAt(i).performClick();
            // Runs the work the click posted, so the new tab's activity is current before it is
            // read.
            ShadowLooper.idleMainLooper();
            Activity tab = dial.getLocalActivityManager().getCurrentActivity();
            assertNotNull("tab " + i, tab);
            assertEquals(TABS[i], tab.getClass());
        }
    }

    @Test
    public void nextStartOpensContactsAndBackTwiceLeaves() {
        // With first_welcome false the welcome pages stay hidden, and the contacts tab (index 2)
        // is the one that opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE).edit()
                .putBoolean("first_welcome", false).commit();
        DialActivity dial = (DialActivity) AppHost.launch(null).get();
        assertEquals(View.GONE, dial.findViewById(R.id.welcome_layout).getVisibility());
        assertEquals(2, dial.mTabHost.getCurrentTab());
        assertEquals(ContactsListActivity.class, dial.getLocalActivityManager().getCurrentActivity().getClass());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(dial.isFinishing());
        dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(dial.isFinishing());
    }
}
