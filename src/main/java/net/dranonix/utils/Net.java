package net.dranonix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.dranonix.crazybag.R;

import org.json.JSONObject;

public class Net {
	public static final Gson gson = new Gson();
	/**
	 * A single shared client. NetCheck also sends its requests through it.
	 */
	static final AsyncHttpClient client = new AsyncHttpClient();

	/** 设置了crazybag.server时, 请求发往该服务器, 保留路径和参数 */
	public static String target(String url) {
		// The property is read on every call, so changing it redirects requests from the next call
		// onward.
		String server = System.getProperty("crazybag.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		Uri uri = Uri.parse(url);
		String query = uri.getEncodedQuery();
		return server + uri.getEncodedPath() + (query == null ? "" : "?" + query);
	}

	/**
	 * Returns null when no dialog is wanted, and dismiss accepts that null.
	 */
	static ProgressDialog showDialog(boolean showDialog, Context context) {
		if (!showDialog) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context, R.style.dialog);
		dialog.show();
		// The content view is set after show(), for the same reason as in the alert dialogs.
		dialog.setContentView(R.layout.net_dialog);
		return dialog;
	}

	static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 成功(msgCode为1): what=1, arg1=code; 其他: what=2; obj为返回的JSONObject */
	public static void post(boolean showDialog, Context context, String url,
			RequestParams params, final Handler handler, final int code) {
		final ProgressDialog dialog = showDialog(showDialog, context);
		client.post(target(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				JSONObject jo;
				try {
					jo = new JSONObject(new String(body, "UTF-8"));
				} catch (Exception e) {
					// A body that is not JSON becomes an empty object, which has no msgCode and so
					// reports what=2.
					jo = new JSONObject();
				}
				send(jo, "1".equals(jo.optString("msgCode")) ? 1 : 2);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				// A failure still sends what=2 with an empty object, so the handler gets exactly
				// one message per request.
				send(new JSONObject(), 2);
			}

			private void send(JSONObject jo, int what) {
				// The dialog closes before the message is sent, so the handler never sees it still
				// showing.
				dismiss(dialog);
				Message msg = handler.obtainMessage(what, code, 0, jo);
				handler.sendMessage(msg);
			}
		});
	}
}
