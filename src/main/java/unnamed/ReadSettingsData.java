/*
 * Plain field holder that ReadSettings extends, loads and saves.
 */
package unnamed;

public class ReadSettingsData {
    /** brightness 0..255; 0 or less leaves the screen's own. */
    public int bgColor, frontSize, pageMode, brightness;
}
