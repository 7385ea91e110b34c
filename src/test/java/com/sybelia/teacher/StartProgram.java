/*
 * Starts the app from WelcomeActivity under Robolectric, follows the first activity it starts by
 * building that screen from the same intent, and prints the visible text of the screen reached and
 * of any dialog still showing over it. texts() walks each window's view tree depth-first and
 * writes one line per visible TextView.
 */
package com.sybelia.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybelia.teacher.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start on Android's host here: the launcher activity runs against the API stand-in
 * and the screen it reaches is printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram extends AppTest {
    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        // The started intent names its target only by class name, so the class is loaded and
        // narrowed to Activity; passing the intent along keeps its extras for the built screen.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> true);
        StringBuilder out = new StringBuilder("\n== Screen reached: " + shown.getClass().getName() + "\n");
        texts(shown.getWindow().getDecorView(), out);
        // getLatestDialog can return null or a dialog that was already dismissed, hence both
        // checks below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== Dialog over it:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view returns before its children are visited, so text inside an INVISIBLE or
        // GONE container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Text wins over hint. An empty EditText with hint "Phone" prints "  [EditText] (hint)
            // Phone", and one with neither prints nothing.
            CharSequence text = tv.length() > 0 ? tv.getText() : tv.getHint() == null ? null : "(hint) " + tv.getHint();
            if (text != null) {
                out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(text).append('\n');
            }
        }
        // Buttons are TextViews and print too; the recursion runs after a view's own line, so
        // output follows layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
