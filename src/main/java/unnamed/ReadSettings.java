/*
 * Keeps one lazily loaded ReadSettings, filled from the read_settings preferences on the first
 * getInstance. Field changes reach the preferences only through save.
 */
package unnamed;

import android.content.SharedPreferences;

import com.daldevel.readbook.bsae.App;

public class ReadSettings extends ReadSettingsData {
    private static ReadSettings instance;

    public static ReadSettings getInstance() {
        if (instance == null) {
            SharedPreferences prefs = prefs();
            instance = new ReadSettings();
            instance.bgColor = prefs.getInt("bgColor", 0xFFF5EFDC);
            instance.frontSize = prefs.getInt("frontSize", 40);
            instance.pageMode = prefs.getInt("pageMode", 0);
            instance.brightness = prefs.getInt("brightness", 0);
        }
        return instance;
    }

    /**
     * apply writes in the background, under the same four keys that getInstance reads.
     */
    public void save() {
        prefs().edit().putInt("bgColor", bgColor).putInt("frontSize", frontSize)
                .putInt("pageMode", pageMode).putInt("brightness", brightness).apply();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return App.get().getSharedPreferences("read_settings", 0);
    }
}
