/*
 * Handles taps in the login-type list: login options come from DomainProvider and are turned into
 * items, and the click goes to the item at the tapped position.
 */
package com.caldenor.prisaria;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.network.DomainProvider;

public class PubuLoginItemClickListener implements AdapterView.OnItemClickListener {
    public final PubuLoginActivity activity;

    public PubuLoginItemClickListener(PubuLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int id, long rowid) {
        ArrayList<String> loginList = DomainProvider.getLoginOptions(this.activity);
        ArrayList<PubuLoginActivity.LoginTypeItem> esList = this.activity.buildLoginTypes(loginList);
        // A position past the end of the built list is ignored.
        if(id < esList.size()) {
            String labelLogin = ((PubuLoginActivity.LoginTypeItem)esList.get(id)).name;
            ((PubuLoginActivity.LoginTypeItem)esList.get(id)).onLoginTypeClick(labelLogin, v);
        }
    }
}
