/*
 * Checks the login screen end to end. The cases are the launcher entry and its fields, each role's
 * dashboard, and a refused password. It also covers a short mobile number, an offline click, a
 * session that skips the form, and logout. Successful logins go through AppTestBase.login, which
 * waits for the login screen to finish.
 */
package com.lorrator.adt.tejasapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.lorrator.adt.tejasapp.blockoffice.TagInfo_Act;
import com.lorrator.adt.tejasapp.coordinator.TagCoordinator_Act;
import com.lorrator.adt.tejasapp.district.DistrictOffice_Act;
import com.lorrator.adt.tejasapp.extra.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void launcherIsTheLoginScreenWithItsFields() {
        // The launch intent comes from the app manifest, so this checks that LoginActivity is the
        // entry screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorrator.adt.tejasapp");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Mobile Number", ((android.widget.EditText) login.findViewById(R.id.et_mobile_number)).getHint().toString());
        assertEquals("Password", ((android.widget.EditText) login.findViewById(R.id.et_password)).getHint().toString());
        assertEquals("Login", text(login, R.id.btn_login));
    }

    @Test
    public void eachRoleLandsOnItsDashboardShowingTheUser() {
        // Each row holds the mobile, the password, the expected dashboard class, the profile name,
        // an email suffix and the role label.
        Object[][] roles = {
                {TAG_MOBILE, TAG_PASSWORD, TagCoordinator_Act.class, "Asha Patil", "asha.patil@tejas.example", "Role : TAG-Co-Ordinator"},
                {BLOCK_MOBILE, BLOCK_PASSWORD, TagInfo_Act.class, "Ravi Kulkarni", "haveli.block@tejas.example", "Role :BLOCK"},
                {DISTRICT_MOBILE, DISTRICT_PASSWORD, DistrictOffice_Act.class, "Meena Joshi", "pune.district@tejas.example", "Role :DISTRICT"}};
        for (Object[] role : roles) {
            // Clears the previous role's session; otherwise LoginActivity would skip the form and
            // reopen the last dashboard.
            new SessionManager(RuntimeEnvironment.getApplication()).logoutUser();
            Activity dashboard = login((String) role[0], (String) role[1]);
            assertEquals(role[2], dashboard.getClass());
            assertEquals(role[3], text(dashboard, R.id.profile_name));
            // endsWith because the view shows a label before the value.
            assertTrue(text(dashboard, R.id.cordi_mobile).endsWith((String) role[0]));
            assertTrue(text(dashboard, R.id.corrdi_email).endsWith((String) role[4]));
            assertEquals(role[5], text(dashboard, R.id.coordi_role));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile_number, TAG_MOBILE);
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the toast carrying the server's refusal message.
        waitFor(() -> "Invalid mobile number or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // A non-active status must leave no stored session.
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void nineDigitMobileIsRefusedAndNothingIsSent() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile_number, "987650000");
        type(login, R.id.et_password, TAG_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The validator refuses nine digits at click time, so the toast is already shown without
        // waiting.
        assertEquals("Mobile number must be 10 digits only", ShadowToast.getTextOfLatestToast());
        // No progress dialog means login() never ran, so no request was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineLoginShowsTheSnackbarAndSendsNothing() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile_number, TAG_MOBILE);
        type(login, R.id.et_password, TAG_PASSWORD);
        // Goes offline after typing, because connectivity is only checked when the button is
        // clicked.
        setOnline(false);
        login.findViewById(R.id.btn_login).performClick();
        assertOfflineSnackbar(login);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedInUserGoesStraightToTheDashboard() {
        login(BLOCK_MOBILE, BLOCK_PASSWORD);
        // With the session from the first login stored, this launch finishes inside onCreate and
        // starts the block dashboard without showing the form.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(TagInfo_Act.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutYesEmptiesTheSessionAndOpensLogin() {
        Activity dashboard = login(TAG_MOBILE, TAG_PASSWORD);
        dashboard.findViewById(R.id.iv_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the logout dialog with its positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dashboard::isFinishing);
        assertFalse(new SessionManager(dashboard).isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
