/*
 * Offers a static hook for a settings activity; its body does nothing.
 */
package fm.jihua.kecheng.ui.helper;

import fm.jihua.kecheng.ui.activity.setting.SettingsActivity;

public class SettingHelper {
	public static void applySettings(SettingsActivity activity) {
	}
}
