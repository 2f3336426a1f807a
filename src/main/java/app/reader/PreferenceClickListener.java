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
        switch(this.action) {
            case 0: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setToggleOption(1);
                fragment.applySampleStyle();
                break;
            }
            case 1: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setToggleOption(0);
                fragment.applySampleStyle();
                break;
            }
            case 2: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setBackgroundTheme("BLACK");
                fragment.applySampleStyle();
                break;
            }
            case 3: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setBackgroundTheme("WHITE");
                fragment.applySampleStyle();
                break;
            }
            case 4: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setBackgroundTheme("BEIGE");
                fragment.applySampleStyle();
                break;
            }
            case 5: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setLevelOption(1);
                fragment.applySampleStyle();
                break;
            }
            case 6: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setLevelOption(2);
                fragment.applySampleStyle();
                break;
            }
            default: {
                PreferenceStore userPreference = this.preference;
                ReadingSettingsFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(userPreference, "$userPreference");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                userPreference.setLevelOption(0);
                fragment.applySampleStyle();
                break;
            }
        }
    }

    public PreferenceClickListener(PreferenceStore preference, ReadingSettingsFragment owner, int n) {
        this.action = n;

        switch(this.action) {
            default:
                this.preference = preference;
                this.owner = owner;
                break;
        }
    }
}
