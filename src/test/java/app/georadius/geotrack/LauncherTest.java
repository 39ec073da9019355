/*
 * Starts Backend in this JVM, then asks the package manager which activity of this app answers the
 * launcher intent and builds the first match through create, start and resume under Robolectric.
 * The opened window's view tree is then walked depth first to gather every visible text or hint,
 * which is printed before the test checks that the screen is LoginActivity and still running.
 */
package app.georadius.geotrack;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: the stand-in server in this JVM, then the manifest's launcher under Robolectric
 * against it; prints the texts the opened screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheSignInScreen() throws Exception {
        Backend.start();
        // Setting the package limits the query to this app's own manifest, so another installed
        // launcher cannot be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first resolved entry; an empty result throws IndexOutOfBoundsException here,
        // before any screen is built.
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        ActivityController<?> controller = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class)).setup();
        // The condition passed is already true, so this call holds no screen state of its own to
        // wait for.
        Backend.waitFor(() -> true);
        List<String> texts = new ArrayList<>();
        collect(controller.get().getWindow().getDecorView(), texts);
        System.out.println("Screen " + launcher.getSimpleName() + " shows: " + texts);
        assertTrue(launcher.getSimpleName().equals("LoginActivity"));
        assertTrue(!controller.get().isFinishing());
    }

    /**
     * Appends texts in tree order, parents before children, so the printed list follows the layout
     * from top to bottom.
     */
    private static void collect(View view, List<String> texts) {
        // Returning here also skips every child of a hidden group, so texts inside a gone
        // container never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field with a hint is shown bracketed, for example an empty box hinted
            // Password gives [Password]; with neither, the empty string is dropped below.
            String text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() == null ? "" : "[" + textView.getHint() + "]";
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
