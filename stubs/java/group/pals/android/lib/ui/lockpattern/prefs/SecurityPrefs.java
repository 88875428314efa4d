// Replaces SecurityPrefs of the android-lockpattern library: keeps the app's lock pattern in the
// app's shared preferences; a null pattern clears it.
package group.pals.android.lib.ui.lockpattern.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurityPrefs {

	private static final String PREFS = "lockpattern_security";
	private static final String PATTERN = "pattern";

	public static void setPattern(Context context, char[] pattern) {
		SharedPreferences.Editor edit = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (pattern == null) {
			edit.remove(PATTERN);
		} else {
			edit.putString(PATTERN, new String(pattern));
		}
		edit.commit();
	}
}
