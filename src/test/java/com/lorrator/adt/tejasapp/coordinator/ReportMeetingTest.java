/*
 * Tests the coordinator's meeting report screen. An online submission stores attendance as
 * comma-terminated teacher ids. An offline submission is kept in the local SQLite table and later
 * sent in one request: the row survives a failed send and is deleted after a successful one. The
 * test also covers the empty-store message and a refused empty description.
 */
package com.lorrator.adt.tejasapp.coordinator;

import static com.lorrator.adt.tejasapp.coordinator.TagCoordinatorJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorrator.adt.tejasapp.AppTestBase;
import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.extra.SQLHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ReportMeetingTest extends AppTestBase {

    /** The teachers' ids as the screen lists them. */
    private static List<String> teachers(Activity screen) {
        // The adapter is set once the teacher list has arrived.
        ListView list = screen.findViewById(R.id.memberList);
        waitFor(() -> list.getAdapter() != null);
        // Makes the ListView create its row views so they can be read.
        shadowOf(list).populateItems();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's checkable view shows the teacher id.
            ids.add(text(list.getChildAt(i), R.id.checkedView));
        }
        return ids;
    }

    /** Picks a date and a duration, types the description and ticks the first teacher. */
    private static void fill(Activity screen, String description) {
        screen.findViewById(R.id.btn_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Zero-based month: 11 gives December, shown as "2026-12-05".
        picker.updateDate(2026, 11, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) screen.findViewById(R.id.meeting_spinner)).setSelection(1);
        type(screen, R.id.et_description, description);
        waitFor(() -> true);
        assertEquals("2026-12-05", text(screen, R.id.et_date_of_schedule));
        // The counter is the description length over 500; "Cluster meeting on reading corners" has
        // 34 characters, giving "34/500".
        assertEquals(description.length() + "/500", text(screen, R.id.tv_count));
        ListView list = screen.findViewById(R.id.memberList);
        // Ticks only the first teacher, so that teacher counts as present and the rest as absent.
        list.getChildAt(0).findViewById(R.id.checkedView).performClick();
    }

    private static void confirm() {
        // Presses OK in the confirmation dialog that each submit opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
    }

    @Test
    public void onlineReportIsStoredWithWhoWasPresent() {
        ReportMeeting_Act screen = open(ReportMeeting_Act.class, "11", "HV-01");
        assertEquals(List.of("101", "102"), teachers(screen));
        // lastreported_date is set once the last meeting date has loaded.
        waitFor(() -> screen.lastreported_date != null);
        assertEquals("2026-11-20", text(screen, R.id.tv_meeting_date));
        fill(screen, "Cluster meeting on reading corners");
        screen.findViewById(R.id.btn_submit_server).performClick();
        confirm();
        waitFor(screen::isFinishing);
        String report = stored("meeting report").stream().filter(l -> l.contains("reading corners")).findFirst().get();
        // With 101 ticked and 102 not, each list is the ids followed by a comma, so "101," and
        // "102,".
        assertTrue(report, report.contains("\"cluster_id\": \"11\"") && report.contains("\"meeting_conducted_date\": \"2026-12-05\"")
                && report.contains("\"meeting_duration\": \"1 Hour\"")
                && report.contains("\"total_present\": \"101,\"") && report.contains("\"total_absent\": \"102,\""));
    }

    @Test
    public void offlineReportIsKeptAndLaterSentInOneRequest() {
        ReportMeeting_Act visit = open(ReportMeeting_Act.class, "12", "HV-02");
        List<String> online = teachers(visit);
        waitFor(() -> visit.lastreported_date != null);
        // Switched off only after the online load, so the next screen opens offline.
        setOnline(false);
        Activity offline = open(ReportMeeting_Act.class, "12", "HV-02");
        assertOfflineSnackbar(offline);
        // The offline screen must list the same teachers as the online one.
        assertEquals(online, teachers(offline));
        fill(offline, "Offline meeting on phonics");
        offline.findViewById(R.id.btn_submit_server).performClick();
        confirm();
        SQLHandler local = new SQLHandler(RuntimeEnvironment.getApplication());
        Cursor saved = local.getData();
        assertTrue(saved.moveToFirst());
        // Columns 5 and 6 hold the present and absent lists, for example "101," for one ticked
        // teacher.
        assertEquals(online.get(0) + ",", saved.getString(5));
        assertEquals(online.subList(1, online.size()).stream().map(id -> id + ",").collect(Collectors.joining()),
                saved.getString(6));

        setOnline(true);
        Activity later = open(ReportMeeting_Act.class, "12", "HV-02");
        // With the server unreachable, the bulk send must fail and keep the saved row.
        serverDown();
        later.findViewById(R.id.btn_submit_in_sqlite).performClick();
        confirm();
        waitFor(() -> "Network error occurred, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, local.numberOfRows());
        // Restored mid-test so the second send can reach the API.
        serverUp();
        later.findViewById(R.id.btn_submit_in_sqlite).performClick();
        confirm();
        waitFor(later::isFinishing);
        // The message counts the rows sent, here one.
        assertEquals("1 meeting reports saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, local.numberOfRows());
        String report = stored("meeting report").stream().filter(l -> l.contains("Offline meeting on phonics")).findFirst().get();
        assertTrue(report, report.contains("\"meeting_conducted_date\": \"2026-12-05\""));
        ReportMeeting_Act next = open(ReportMeeting_Act.class, "12", "HV-02");
        waitFor(() -> next.lastreported_date != null);
        // After the sync, the last meeting date shown is the offline report's date.
        assertEquals("2026-12-05", text(next, R.id.tv_meeting_date));
    }

    @Test
    public void sendingWithNothingSavedSaysSo() {
        Activity screen = open(ReportMeeting_Act.class, "11", "HV-01");
        screen.findViewById(R.id.btn_submit_in_sqlite).performClick();
        confirm();
        // Shown when the local table has no rows to send.
        assertEquals("Offline Data Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingDescriptionIsRefusedAndNothingIsSent() {
        Activity screen = open(ReportMeeting_Act.class, "11", "HV-01");
        teachers(screen);
        fill(screen, "");
        screen.findViewById(R.id.btn_submit_server).performClick();
        assertEquals("Description can not be empty", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the date picker, so no progress dialog opened and nothing was
        // sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }
}
