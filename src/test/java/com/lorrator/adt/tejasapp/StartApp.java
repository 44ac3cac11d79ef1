/*
 * Launches the app as a launcher would and prints the visible text of the screen. Given a mobile
 * property, it logs in, prints the toast and, on success, prints the dashboard once its loading
 * dialog has closed.
 */
package com.lorrator.adt.tejasapp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: launches the app as a phone's launcher does, under Robolectric, and
 * prints what the screen shows. Given -Dmobile and -Dpassword, it logs in and prints the screen it
 * lands on. Not one of the tests: surefire runs it only when asked for by name.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity screen = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        print(screen);
        String mobile = System.getProperty("mobile");
        // Without a mobile property only the login screen is printed.
        if (mobile == null) {
            return;
        }
        type(screen, R.id.et_mobile_number, mobile);
        // A missing password property becomes the empty string, which the validator refuses.
        type(screen, R.id.et_password, System.getProperty("password", ""));
        screen.findViewById(R.id.btn_login).performClick();
        // LoginActivity shows a toast on every outcome: the server's message, a JSON error or the
        // network error.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The login screen finishes only after an active login, so a refused one prints nothing
        // more.
        if (screen.isFinishing()) {
            Activity dashboard = start(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
            // Waits until no dialog is showing, so the dashboard prints after its data has loaded.
            waitFor(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog == null || !dialog.isShowing();
            });
            print(dashboard);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // An exact 1080 by 4000 measure lays out the whole tree so that text is set and visibility
        // is final.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        print(root);
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty input fields print their hint in brackets; other views with text print it,
        // including buttons, which are TextViews.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
