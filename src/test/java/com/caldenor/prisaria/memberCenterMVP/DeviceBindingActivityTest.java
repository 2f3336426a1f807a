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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 62: the device screen lists the devices the server has bound to the reader's account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingActivityTest extends AccountTestBase {

    @Test
    public void listsTheBoundDevices() throws Exception {
        PubuMemberCenterActivityTest.logIn();
        // A new device: the binding check finds it unbound, under the limit, and binds it.
        PubuMemberCenterActivity member = Robolectric.buildActivity(PubuMemberCenterActivity.class).setup().get();
        new Thread(() -> LoginManager.getInstance().dataHelper.checkBinding(member, null, null)).start();
        assertTrue(waitFor(() -> LoginManager.getInstance().accountInfo.getBindingStatus() == 2));

        DeviceBindingActivity a = Robolectric.buildActivity(DeviceBindingActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_media_items);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        View row = holder.itemView;
        String name = ((TextView) row.findViewById(R.id.tv_binding_device)).getText().toString();
        assertTrue(name, name.startsWith("Reader`s_"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_current_device).getVisibility());
        String joined = ((TextView) row.findViewById(R.id.tv_device_join_date)).getText().toString();
        assertTrue(joined, joined.contains(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date())));
    }
}
