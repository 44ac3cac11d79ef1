/*
 * Robolectric tests cover the district-office dashboard. Online it fetches the district's
 * clusters, and its tiles open block, tag, center and visit report in turn. Offline it shows the
 * snackbar, opens no dialog and fetches nothing.
 */
package com.lorrator.adt.tejasapp.district;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lorrator.adt.tejasapp.AppTestBase;
import com.lorrator.adt.tejasapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DistrictOfficeJobsTest extends AppTestBase {

    @Test
    public void dashboardFetchesTheDistrictsClustersAndItsScreensOpenInTurn() {
        DistrictOffice_Act dashboard = (DistrictOffice_Act) login(DISTRICT_MOBILE, DISTRICT_PASSWORD);
        // The fetch finishes asynchronously, so the test waits for all three clusters before
        // reading the third.
        waitFor(() -> dashboard.clusterListDetailsList.size() == 3);
        assertEquals("Paud", dashboard.clusterListDetailsList.get(2).getClusterName());
        Activity blocks = start(clickOpens(dashboard, R.id.layout_block_name));
        assertEquals(BlocksTagInfo_Act.class, blocks.getClass());
        Activity center = start(clickOpens(blocks, R.id.layout_tag_name));
        assertEquals(DistricCenter_Act.class, center.getClass());
        Activity report = start(clickOpens(center, R.id.layout_center_name));
        assertEquals(DistricVisitReport_Act.class, report.getClass());
        report.findViewById(R.id.iv_backps).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void offlineTheDashboardShowsTheSnackbarAndFetchesNothing() {
        login(DISTRICT_MOBILE, DISTRICT_PASSWORD);
        // The latest dialog is kept from before going offline; assertSame then shows the offline
        // dashboard opened no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        setOnline(false);
        DistrictOffice_Act dashboard = Robolectric.buildActivity(DistrictOffice_Act.class).setup().get();
        assertOfflineSnackbar(dashboard);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(dashboard.clusterListDetailsList.isEmpty());
    }
}
