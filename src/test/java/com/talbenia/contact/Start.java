package com.talbenia.contact;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs the app as the phone's launcher would, writes a screenshot and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch(null).get();
        // The class runs in native graphics mode so this screenshot holds real pixels; nothing is
        // asserted, and the printed output is for a person to read.
        File shot = AppHost.screenshot(activity, "start");
        System.out.println("Started " + activity.getClass().getName() + "; screenshot " + shot);
        System.out.println(AppHost.texts(activity.getWindow().getDecorView()));
    }
}
