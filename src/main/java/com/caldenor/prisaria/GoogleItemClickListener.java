/*
 * Handles taps in the Google login list by building login-type items from a one-entry list holding
 * "Google" and passing the click to the item at the tapped position.
 */
package com.caldenor.prisaria;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class GoogleItemClickListener implements AdapterView.OnItemClickListener {
    public final PubuLoginActivity activity;

    public GoogleItemClickListener(PubuLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int id, long rowid) {
        ArrayList<String> googleList = new ArrayList<String>() {

            {
                this.add("Google");
            }
        };
        ArrayList<PubuLoginActivity.LoginTypeItem> esList = this.activity.buildLoginTypes(googleList);
        // The tapped position indexes the freshly built list, and that item's name becomes the
        // click label.
        String labelLogin = esList.get(id).name;
        esList.get(id).onLoginTypeClick(labelLogin, v);
    }
}
