/*
 * Checks that ticking the first item of IatSettings' list stores iat_dictation as true in the
 * PREFER_NAME preferences file.
 */
package com.torlatia.jeffreylau.robotassistor.setting;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IatSettingsTest {
    @Test
    public void tickingDictationIsStoredUnderPreferName() {
        IatSettings settings = Robolectric.buildActivity(IatSettings.class).setup().get();
        // Item 0 is clicked with a null view; the test expects it to be the dictation checkbox,
        // and reads the named file rather than the default preferences.
        settings.getListView().performItemClick(null, 0, 0);
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(IatSettings.PREFER_NAME, Context.MODE_PRIVATE)
                .getBoolean("iat_dictation", false));
    }
}
