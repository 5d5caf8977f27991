package com.talbenia.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import standin.PhoneData;
import standin.Servers;

/** Does the host's part, as a phone's launcher does: the app's activity for MAIN/LAUNCHER, resolved from the manifest. */
final class AppHost {
    /** The app's launcher activity as last launched. */
    static ActivityController<? extends Activity> host;

    private AppHost() {
    }

    static ActivityController<? extends Activity> launch(Intent extra) {
        PhoneData.install();
        try {
            Servers.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        if (extra != null) {
            main.putExtras(extra);
        }
        return host = Robolectric.buildActivity(cls, main).setup();
    }

    /** Starts the app as a returning user does (the welcome pages already seen) and opens tab INDEX. */
    static Activity openTab(int index) {
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome", 0).edit()
                .putBoolean("first_welcome", false).commit();
        DialActivity dial = (DialActivity) launch(null).get();
        dial.mTabHost.setCurrentTab(index);
        ShadowLooper.idleMainLooper();
        return dial.getLocalActivityManager().getCurrentActivity();
    }

    /** Leaves the app for another screen and comes back to it: the launcher activity and its current tab stop and resume. */
    static void comeBack() {
        host.pause().stop();
        host.restart().resume();
    }

    /** Builds and shows the activity that the app started last, as the phone would; fails when it is another. */
    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Runs the main looper and lets the app's threads work until DONE holds (fails after ~30 s), then runs the main
     * looper once more for what the work that made it hold has posted there.
     */
    static void await(BooleanSupplier done) {
        for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean(); ) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out after 30 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets queued work settle: until the main looper is idle and no thread but this one runs app code twice in a row. */
    static void settle() {
        int[] quiet = {0};
        await(() -> {
            ShadowLooper.idleMainLooper();
            quiet[0] = appBusy() ? 0 : quiet[0] + 1;
            return quiet[0] >= 2;
        });
    }

    private static boolean appBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.talbenia.contact.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Writes what the window shows to target/screens/NAME.png. */
    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts that the visible views show, in tree order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
