/*
 * Covers the block office flow. A cluster card on the block dashboard opens the block list, and a
 * block card opens the visit report form with the block and cluster ids as extras. It also covers
 * a successful submission checked against the API log, a refused empty field, and the offline
 * snackbar on the three block screens.
 */
package com.lorrator.adt.tejasapp.blockoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lorrator.adt.tejasapp.AppTestBase;
import com.lorrator.adt.tejasapp.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BlockOfficeJobsTest extends AppTestBase {

    private static Activity visitReport() {
        // Logging in first stores the block user's session, whose login id the stored report
        // carries.
        login(BLOCK_MOBILE, BLOCK_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitReport_Act.class)
                .putExtra("b_id", "1").putExtra("c_id", "12");
        return Robolectric.buildActivity(VisitReport_Act.class, intent).setup().get();
    }

    /** Picks the visit date and fills the description and the fields, all but the one given. */
    private static void fill(Activity form, int leftEmpty) {
        form.findViewById(R.id.btn_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 11 is December and the view shows "2026-12-08".
        picker.updateDate(2026, 11, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is already true idles the looper once, running what the date callback
        // posted.
        waitFor(() -> true);
        assertEquals("2026-12-08", text(form, R.id.date_of_visit));
        type(form, R.id.et_descrip, "Visited Lonikand cluster meeting");
        int[] fields = {R.id.et_field_one, R.id.et_field_two, R.id.et_field_three, R.id.et_field_four, R.id.et_field_five};
        for (int i = 0; i < fields.length; i++) {
            // Each field gets "Observation n", with n its 1-based position, except the field whose
            // id equals leftEmpty. Passing 0 fills all five, since no view id is 0.
            type(form, fields[i], fields[i] == leftEmpty ? "" : "Observation " + (i + 1));
        }
    }

    @Test
    public void clusterCardOpensItsBlockWhoseCardOpensTheVisitReport() {
        Activity dashboard = login(BLOCK_MOBILE, BLOCK_PASSWORD);
        List<View> clusters = rows(dashboard, R.id.rv_tag_info);
        // Index 1 is the second of the two clusters.
        assertEquals(2, clusters.size());
        assertEquals("Cluster 2", text(clusters.get(1), R.id.tv_cluster_id));
        assertEquals("Lonikand (HV-02)", text(clusters.get(1), R.id.tv_coordi_clustername));
        clusters.get(1).performClick();
        Activity office = start(shadowOf(dashboard).getNextStartedActivity());

        List<View> blocks = rows(office, R.id.listMode);
        assertEquals(1, blocks.size());
        assertEquals("Block No 1", text(blocks.get(0), R.id.tv_cluster_id));
        blocks.get(0).performClick();
        Intent visit = shadowOf(office).getNextStartedActivity();
        assertEquals(VisitReport_Act.class.getName(), visit.getComponent().getClassName());
        assertEquals("1", visit.getStringExtra("b_id"));
        assertEquals("12", visit.getStringExtra("c_id"));
    }

    @Test
    public void visitReportIsStoredForTheBlockAndTheFormReloads() {
        Activity form = visitReport();
        fill(form, 0);
        form.findViewById(R.id.btn_visit_report).performClick();
        // The form finishes and restarts itself with the same b_id, which the next assertion
        // reads.
        waitFor(form::isFinishing);
        assertEquals("Visit report saved", ShadowToast.getTextOfLatestToast());
        assertEquals("1", shadowOf(form).getNextStartedActivity().getStringExtra("b_id"));
        String visit = stored("visit report").get(0);
        assertTrue(visit, visit.contains("\"block_id\": \"1\"") && visit.contains("\"login_id\": \"3\"")
                && visit.contains("\"date_of_visit\": \"2026-12-08\"") && visit.contains("\"field_five\": \"Observation 5\""));
    }

    @Test
    public void emptyFieldIsRefusedAndNothingIsSent() {
        Activity form = visitReport();
        fill(form, R.id.et_field_three);
        form.findViewById(R.id.btn_visit_report).performClick();
        assertEquals("Field 3 can not be empty", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the date picker, so no progress dialog opened and nothing was
        // sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void offlineTheBlockScreensShowTheOfflineSnackbar() {
        Activity form = visitReport();
        // Going offline after the form is built, then opening each block screen, checks the
        // snackbar each one shows at start; the form shows it only on submit.
        setOnline(false);
        assertOfflineSnackbar(Robolectric.buildActivity(TagInfo_Act.class).setup().get());
        Intent block = new Intent(RuntimeEnvironment.getApplication(), BlockOffice_Act.class).putExtra("id", "12");
        assertOfflineSnackbar(Robolectric.buildActivity(BlockOffice_Act.class, block).setup().get());
        form.findViewById(R.id.btn_visit_report).performClick();
        assertOfflineSnackbar(form);
    }
}
