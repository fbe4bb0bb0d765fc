/*
 * Shows a preference screen inflated from R.xml.iat_setting and kept in the SharedPreferences file
 * PREFER_NAME, with a listener on iat_dictation that accepts every change.
 */
package com.torlatia.jeffreylau.robotassistor.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.torlatia.jeffreylau.robotassistor.R;

public class IatSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    public static final String PREFER_NAME = "com.torlatia.jeffreylau.robotassistor.iatActivity.setting";

    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because window features can only be requested before
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Set before inflating so the preferences use PREFER_NAME instead of the default file.
        getPreferenceManager().setSharedPreferencesName(PREFER_NAME);
        addPreferencesFromResource(R.xml.iat_setting);
        findPreference("iat_dictation").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;

    }
}
