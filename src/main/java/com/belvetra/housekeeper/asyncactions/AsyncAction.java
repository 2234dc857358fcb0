/*
 * Base class for requests to the legacy server. request starts a thread that builds the URL with
 * getUrl, fetches it through Network, reads code, msg and error, and hands the document to the
 * subclass's onResult. finish then posts the listener callback to the main looper. Subclasses that
 * run their own thread call fail and finish directly. Results are written into plain fields on the
 * worker thread and read by the listener after the post.
 */
package com.belvetra.housekeeper.asyncactions;

import android.os.Handler;
import android.os.Looper;

import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.network.Network;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;

/**
 * 在后台线程中向旧版服务器发一次请求，完成后在主线程通知监听器。
 * 旧版服务器的地址在树中没有给出，取自用户配置中的 SERVER_URL（如 "http://host:port/"）；
 * 请求为 地址 + 操作名 + 参数，回复为 XML：code、msg 以及各操作的结果元素，失败时可带 error。
 */
public abstract class AsyncAction {

	public interface ActionListener {
		void onAsyncActionFinished(AsyncAction action);
	}

	/** 用户配置中旧版服务器地址的键 */
	public static final String SERVER_URL = "serverUrl";

	/**
	 * Bound to the main looper, so listeners run on the UI thread whichever thread calls finish.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	private ActionListener listener = null;
	private String errorMessage = null;
	/** 服务器返回的结果码，没有回复时为 -1 */
	public int code = -1;
	public String msg = null;

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/** 失败的原因，成功时为 null */
	public String getErrorMessage() {
		return errorMessage;
	}

	public static String getServerUrl() {
		CityreApplication app = (CityreApplication) GeneralToolkit.getApplication(null);
		// With no application, or no stored value, the base is empty and the URL holds only the
		// action name and parameters.
		return app == null ? "" : app.getConfigure().getString(SERVER_URL, "");
	}

	/**
	 * @param params 依次为参数名和参数值，值为 null 的参数不发送
	 */
	public static String getUrl(String action, String... params) {
		StringBuilder sb = new StringBuilder(getServerUrl()).append(action);
		char separator = '?';
		// Walks name/value pairs and drops an unpaired trailing name. For example, getUrl("login",
		// "uid", "a b", "pwd", null) gives base + "login?uid=a+b": the null pair is skipped, and
		// the separator stays '?' until a pair is written.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				sb.append(separator).append(params[i]).append('=').append(URLEncoder.encode(params[i + 1]));
				separator = '&';
			}
		}
		return sb.toString();
	}

	/** 在后台请求，回复交给 onResult，然后通知监听器 */
	protected void request(final String action, final String... params) {
		new Thread() {
			@Override
			public void run() {
				try {
					Document document = XmlToolkit.openDocumentFromString(Network.HttpGetThrowException(getUrl(action, params)));
					code = number(document, "code", -1);
					msg = text(document, "msg");
					// Read even when code is present, so errorMessage is non-null whenever the
					// reply carries an error element.
					errorMessage = text(document, "error");
					onResult(document);
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = e.toString();
					// A failure keeps any msg already read from the reply, for example when
					// onResult throws after parsing.
					if (msg == null) {
						msg = errorMessage;
					}
				}
				// Runs on success and on failure alike, so each call to request notifies the
				// listener once.
				finish();
			}
		}.start();
	}

	/** 在主线程通知监听器 */
	protected void finish() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAsyncActionFinished(AsyncAction.this);
				}
			}
		});
	}

	protected void fail(Exception e) {
		e.printStackTrace();
		errorMessage = e.toString();
	}

	/** 读出各操作的结果 */
	protected void onResult(Document document) throws Exception {
	}

	public static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? XmlToolkit.getNodeValue(nodes.item(0)) : null;
	}

	protected static int number(Document document, String tag, int defaultValue) {
		String value = text(document, tag);
		try {
			// Trims before parsing: " 2 " gives 2, while "2.5" or a missing tag gives the default.
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
