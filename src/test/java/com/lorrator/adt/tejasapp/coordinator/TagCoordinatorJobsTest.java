/*
 * Robolectric tests walk the tag-coordinator jobs: the cluster list on the dashboard, the center
 * info screen and its tiles, the add-teacher form and its checks, and teacher removal behind a
 * confirm dialog. Screens are reached through login or through open, which passes the cluster id
 * and code as the same "c_id" and "c_code" extras that the center info tiles put on their intents.
 * The add test then opens the removal screen to find the new teacher. The removal tests check the
 * live list and then a freshly opened screen, so a removal must last beyond the adapter.
 */
package com.lorrator.adt.tejasapp.coordinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lorrator.adt.tejasapp.AppTestBase;
import com.lorrator.adt.tejasapp.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TagCoordinatorJobsTest extends AppTestBase {

    /**
     * Builds an intent for the given screen with the cluster id and code as extras and runs setup
     * (create, start, resume) on it. A screen opened this way gets the same extras that a center
     * info tile sends.
     */
    static <T extends Activity> T open(Class<T> screen, String clusterId, String clusterCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("c_id", clusterId).putExtra("c_code", clusterCode);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The first card is checked on id, name and code, the second only on id and name. The same
     * check runs on the online and the offline dashboard, so both sources must give these two
     * cards in this order.
     */
    private static void assertClusterCards(List<View> cards) {
        assertEquals(2, cards.size());
        assertEquals("TAG 1", text(cards.get(0), R.id.tv_cluster_id));
        assertEquals("Wagholi (HV-01)", text(cards.get(0), R.id.tv_coordi_clustername));
        assertEquals("Haveli,Pune", text(cards.get(0), R.id.tv_coordi_code));
        assertEquals("TAG 2", text(cards.get(1), R.id.tv_cluster_id));
        assertEquals("Lonikand (HV-02)", text(cards.get(1), R.id.tv_coordi_clustername));
    }

    @Test
    public void clustersComeFromTheServerAndOfflineFromSqliteEvenAfterAFailedFetch() {
        Activity dashboard = login(TAG_MOBILE, TAG_PASSWORD);
        assertClusterCards(rows(dashboard, R.id.listMode));
        // Waiting until the coordinator's progress dialog closes makes sure the failed fetch has
        // ended before going offline. The offline screen then still lists both cards, so a failed
        // fetch leaves the stored clusters in place.
        serverDown();
        Robolectric.buildActivity(TagCoordinator_Act.class).setup();
        Dialog fetching = ShadowDialog.getLatestDialog();
        waitFor(() -> !fetching.isShowing());
        setOnline(false);
        Activity offline = Robolectric.buildActivity(TagCoordinator_Act.class).setup().get();
        assertClusterCards(rows(offline, R.id.listMode));
    }

    @Test
    public void cardOpensCenterInfoWhoseTilesOpenTheClustersScreens() {
        Activity dashboard = login(TAG_MOBILE, TAG_PASSWORD);
        // Index 1 is the "TAG 2" Lonikand card, whose center intent must carry id "12".
        rows(dashboard, R.id.listMode).get(1).performClick();
        Intent center = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("12", center.getStringExtra("id"));
        Activity info = start(center);
        // Each row pairs a tile's view id with the screen it must start. Every tile passes on
        // cluster "12" and code "HV-02".
        Object[][] tiles = {{R.id.layout_report_meet, ReportMeeting_Act.class},
                {R.id.layout_add_member, AddMember_Act.class}, {R.id.layout_delete, Delete_Techers_Act.class}};
        for (Object[] tile : tiles) {
            Intent opened = clickOpens(info, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
            assertEquals("12", opened.getStringExtra("c_id"));
            assertEquals("HV-02", opened.getStringExtra("c_code"));
        }
    }

    @Test
    public void addedTeacherIsStoredInTheClusterAndListedForRemoval() {
        AddMember_Act form = open(AddMember_Act.class, "12", "HV-02");
        type(form, R.id.et_uid, "27250100209");
        type(form, R.id.et_first_name, "Rohini");
        type(form, R.id.et_middle_name, "Sunil");
        type(form, R.id.et_last_name, "Gaikwad");
        type(form, R.id.et_mobile, "9822000209");
        ((RadioButton) form.findViewById(R.id.rb_female)).setChecked(true);
        Spinner standards = form.findViewById(R.id.teaching_spinner);
        // Selection 3 shows the third standard row and selection 2 hides it again. The "5" typed
        // into the hidden row must not reach the record, whose nine comma-separated slots hold
        // only "3,4" and counts "32,28".
        standards.setSelection(3);
        waitFor(() -> form.findViewById(R.id.linear_thired).getVisibility() == View.VISIBLE);
        type(form, R.id.tv_std_third, "5");
        standards.setSelection(2);
        waitFor(() -> form.findViewById(R.id.linear_thired).getVisibility() == View.GONE);
        type(form, R.id.tv_std_first, "3");
        type(form, R.id.tv_total_s_first, "32");
        type(form, R.id.tv_std_sec, "4");
        type(form, R.id.tv_total_s_second, "28");
        form.findViewById(R.id.btn_teacher_sumbit).performClick();
        // After saving, the form finishes and starts a new AddMember_Act, ready for the next
        // teacher.
        waitFor(form::isFinishing);
        assertEquals(AddMember_Act.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The record itself is the assertion message, so a failure prints the stored JSON.
        String teacher = stored("teacher").get(0);
        assertTrue(teacher, teacher.contains("\"cluster_id\": \"12\"") && teacher.contains("\"teacher_gender\": \"Female\"")
                && teacher.contains("\"standard\": \"3,4,,,,,,,\"") && teacher.contains("\"student_count\": \"32,28,,,,,,,\""));

        // Opening removal for the same cluster must list the new teacher last, by full name.
        Activity remove = open(Delete_Techers_Act.class, "12", "HV-02");
        List<View> teachers = rows(remove, R.id.rv_dublicate_member_list);
        assertEquals("Rohini Sunil Gaikwad", text(teachers.get(teachers.size() - 1), R.id.tv_member_name));
    }

    @Test
    public void emptyNameOrStandardIsRefusedAndNothingIsSent() {
        AddMember_Act form = open(AddMember_Act.class, "12", "HV-02");
        type(form, R.id.et_uid, "27250100209");
        ((RadioButton) form.findViewById(R.id.rb_male)).setChecked(true);
        // The checks run in a fixed order: first name, then standard selection, then the fields of
        // the chosen standard, which appear once selection 1 is made. No dialog appears across all
        // three refusals.
        form.findViewById(R.id.btn_teacher_sumbit).performClick();
        assertEquals("First Name can not be empty", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_first_name, "Rohini");
        type(form, R.id.et_middle_name, "Sunil");
        type(form, R.id.et_last_name, "Gaikwad");
        form.findViewById(R.id.btn_teacher_sumbit).performClick();
        assertEquals("Select Standard can not be empty", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.teaching_spinner)).setSelection(1);
        waitFor(() -> form.findViewById(R.id.linear_first).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.btn_teacher_sumbit).performClick();
        assertEquals("Standard can not be empty", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void removeAsksFirstAndTheTeacherGoesOnceTheServerAgrees() {
        // Cluster "21" holds a single teacher, so one confirmed removal empties the list.
        Activity screen = open(Delete_Techers_Act.class, "21", "ML-01");
        View row = rows(screen, R.id.rv_dublicate_member_list).get(0);
        assertEquals("Sachin Dattatray Kale", text(row, R.id.tv_member_name));

        row.findViewById(R.id.btn_remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        // Cancelling leaves the confirm as the latest dialog, so no other dialog opened after it.
        assertEquals(confirm, ShadowDialog.getLatestDialog());

        row.findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rv_dublicate_member_list);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The reopened screen is empty too, so the removal lasted beyond this adapter.
        assertEquals(0, rows(open(Delete_Techers_Act.class, "21", "ML-01"), R.id.rv_dublicate_member_list).size());
    }

    @Test
    public void twoRemovalsConfirmedInTurnTakeTheTwoTeachersConfirmed() throws InterruptedException {
        Activity screen = open(Delete_Techers_Act.class, "31", "WA-01");
        List<View> rows = rows(screen, R.id.rv_dublicate_member_list);
        // Rows are captured before any removal and the first two are removed in turn.
        for (View row : rows.subList(0, 2)) {
            row.findViewById(R.id.btn_remove).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the first answer comes in before the second removal is confirmed, and waits in the looper
            Thread.sleep(1000);
        }
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rv_dublicate_member_list);
        // One row is left and it is the teacher that was not removed. This shows the second answer
        // did not act on a position shifted by the first removal, both in the adapter and after
        // reopening.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Nitin Baban Salunkhe", text(rows(screen, R.id.rv_dublicate_member_list).get(0), R.id.tv_member_name));
        List<View> left = rows(open(Delete_Techers_Act.class, "31", "WA-01"), R.id.rv_dublicate_member_list);
        assertEquals("Nitin Baban Salunkhe", text(left.get(0), R.id.tv_member_name));
    }
}
