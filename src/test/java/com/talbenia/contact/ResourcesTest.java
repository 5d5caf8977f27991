package com.talbenia.contact;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void resourcesCarryTheIdsOfTheGivenR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("通讯录", context.getString(R.string.app_name));
        assertEquals("dial_activity", context.getResources().getResourceEntryName(R.layout.dial_activity));
    }
}
