package net.dranonix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

/** 状态检查: 把返回的原文交给handler(what=1, arg1=code), 失败时什么也不发 */
public class NetCheck {
	public static void post(boolean showDialog, Context context, String url,
			RequestParams params, final Handler handler, final int code) {
		final ProgressDialog dialog = Net.showDialog(showDialog, context);
		Net.client.post(Net.target(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				Net.dismiss(dialog);
				// The raw body is sent even when it is not JSON. Parsing is left to the handler.
				handler.sendMessage(handler.obtainMessage(1, code, 0, new String(body, StandardCharsets.UTF_8)));
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				// Only the dialog is closed. The handler gets no message, so callers must not wait
				// for one.
				Net.dismiss(dialog);
			}
		});
	}
}
