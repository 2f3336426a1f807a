/*
 * Robolectric tests of the bug-report screen. typeReport builds the screen, types the report and
 * taps send, and each test then checks the next activity the screen started. The sending test
 * grants the phone and storage permissions first and expects a mailto VIEW intent that carries the
 * report. The other test expects nothing to start for an empty report, or for a filled one without
 * those permissions.
 */
package com.caldenor.prisaria;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bug report screen (menu 13) mails the typed report with the device information. */
@RunWith(RobolectricTestRunner.class)
public class BugReportActivityTest extends BackendTest {

    /**
     * Fails the test if the report field is not on screen, so text is never typed into a hidden
     * field; returns the screen with send already tapped.
     */
    private static BugReportActivity typeReport(String text) {
        BugReportActivity screen = Robolectric.buildActivity(BugReportActivity.class).setup().get();
        EditText report = screen.findViewById(R.id.editReportContent);
        assertTrue(StoreViews.onScreen(report));
        report.setText(text);
        StoreViews.click(screen.findViewById(R.id.viewSendComment));
        return screen;
    }

    @Test
    public void sendMailsTheReport() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built and send is tapped, so the screen already has them
        // when it sends.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BugReportActivity screen = typeReport("Pages stay blank");
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The typed spaces appear as %20 in the mailto data, so the check looks for the encoded
        // form.
        assertTrue(mail.getData().toString().contains("Pages%20stay%20blank"));
    }

    @Test
    public void emptyReportOrMissingPermissionSendsNothing() {
        BugReportActivity empty = typeReport("");
        assertNull(shadowOf(empty).getNextStartedActivity());
        // Without the storage and phone permissions nothing is mailed.
        BugReportActivity noPermission = typeReport("Pages stay blank");
        assertNull(shadowOf(noPermission).getNextStartedActivity());
    }
}
