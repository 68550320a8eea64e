package net.dranonix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private final SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		// One private file named crazybag. The tests read this same file directly.
		sp = context.getSharedPreferences("crazybag", Context.MODE_PRIVATE);
	}

	public String getMemKey() {
		// Missing values read as empty strings, never null.
		return sp.getString("memKey", "");
	}

	public void setMemKey(String memKey) {
		// commit writes synchronously, so the value is stored by the time the setter returns.
		sp.edit().putString("memKey", memKey).commit();
	}

	public String getcityID() {
		return sp.getString("cityID", "");
	}

	public void setcityID(String cityID) {
		sp.edit().putString("cityID", cityID).commit();
	}

	public String getcityName() {
		return sp.getString("cityName", "");
	}

	public void setcityName(String cityName) {
		sp.edit().putString("cityName", cityName).commit();
	}

	public void setPassword(String password) {
		sp.edit().putString("password", password).commit();
	}
}
