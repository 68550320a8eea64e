package net.dranonix.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class MDUtils {
	/** 请求参数SysInfo的编码: JSON的Base64 */
	public static String MDEncodeDefault(String info) {
		// Base64.DEFAULT breaks lines every 76 characters and ends with a newline.
		return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
	}
}
