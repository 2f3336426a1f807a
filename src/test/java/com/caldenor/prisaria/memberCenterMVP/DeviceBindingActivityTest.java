/*
 * Checks that the device screen lists the device bound during the test. After login, the member
 * center's binding check runs on its own thread, and the test waits for binding status 2 before
 * opening the device screen. The screen's list must then hold one row, showing a name starting
 * with `Reader``s_`, the current-device mark and today's date in `yyyy/MM/dd` form.
 */
package com.caldenor.prisaria.memberCenterMVP;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.AccountTestBase;
import com.caldenor.prisaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.LoginManager;

import static com.caldenor.prisaria.StoreViews.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device screen lists the devices the server has bound to the reader's account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingActivityTest extends AccountTestBase {

    @Test
    public void listsTheBoundDevices() throws Exception {
        PubuMemberCenterActivityTest.logIn();
        // A new device: the binding check finds it unbound, under the limit, and binds it.
        PubuMemberCenterActivity member = Robolectric.buildActivity(PubuMemberCenterActivity.class).setup().get();
        // The check runs off the main thread, and the test polls the account info for its result
        // rather than joining the thread.
        new Thread(() -> LoginManager.getInstance().dataHelper.checkBinding(member, null, null)).start();
        assertTrue(waitFor(() -> LoginManager.getInstance().accountInfo.getBindingStatus() == 2));

        DeviceBindingActivity a = Robolectric.buildActivity(DeviceBindingActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_media_items);
        // Both an adapter and one laid-out child are needed before row 0 can be read.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        TextView name = row.findViewById(R.id.tv_binding_device);
        assertTrue(onScreen(name) && name.getText().toString().startsWith("Reader`s_"));
        assertTrue(onScreen(row.findViewById(R.id.iv_current_device)));
        TextView joined = row.findViewById(R.id.tv_device_join_date);
        // Today's date is formatted with the same pattern, so the row must show a binding made
        // during this run.
        assertTrue(onScreen(joined) && joined.getText().toString().contains(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date())));
    }
}
