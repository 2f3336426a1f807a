/*
 * Click listener for the reading settings screen. It writes one setting into a PreferenceStore,
 * then has the ReadingSettingsFragment restyle its sample with applySampleStyle. The integer given
 * at construction picks the setting and its value. Codes 0 and 1 set the font index, 2 to 4 set
 * the color style, and 5, 6 and any other value set the transfer index.
 */
package app.reader;

import android.view.View;

import app.network.PreferenceStore;

import app.text3.PageHelper;

public final class PreferenceClickListener implements View.OnClickListener {
    public final int action;
    public final PreferenceStore preference;
    public final ReadingSettingsFragment owner;

    @Override
    public final void onClick(View view) {
        // Each branch checks both stored references with PageHelper.requireNonNullParameter and
        // writes a single setting. It then calls applySampleStyle, which runs only after the store
        // holds the new value.
        switch(this.action) {
            // Code 0 maps to font index 1 and code 1 to font index 0, so the codes run opposite to
            // the indices.
            case 0: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setFontIndex(1);
                fragment.applySampleStyle();
                break;
            }
            case 1: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setFontIndex(0);
                fragment.applySampleStyle();
                break;
            }
            // Codes 2, 3 and 4 store the color style by name: "BLACK", "WHITE" and "BEIGE" in that
            // order.
            case 2: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setColorStyle("BLACK");
                fragment.applySampleStyle();
                break;
            }
            case 3: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setColorStyle("WHITE");
                fragment.applySampleStyle();
                break;
            }
            case 4: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setColorStyle("BEIGE");
                fragment.applySampleStyle();
                break;
            }
            // Code 5 stores transfer index 1 and code 6 stores transfer index 2.
            case 5: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setTransferIndex(1);
                fragment.applySampleStyle();
                break;
            }
            case 6: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setTransferIndex(2);
                fragment.applySampleStyle();
                break;
            }
            // Any code outside 0 to 6, negatives included, lands here and stores transfer index 0,
            // so an unknown code resets the transfer index instead of being ignored.
            default: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setTransferIndex(0);
                fragment.applySampleStyle();
                break;
            }
        }
    }

    public PreferenceClickListener(PreferenceStore preference, ReadingSettingsFragment owner, int n) {
        this.action = n;

        // The switch has only a default branch, so both final fields are set for every code; the
        // code value itself is not checked here.
        switch(this.action) {
            default:
                this.preference = preference;
                this.owner = owner;
                break;
        }
    }
}
