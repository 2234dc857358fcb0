/*
 * Runs one request at a time on a new worker thread and reports it to registered listeners:
 * onExcutting on the calling thread at the start, then onPreExcuted and onExcuted on the main
 * thread at the end. A subclass either returns a finished result from doBackGround, or returns
 * null, in which case the text fetched from getUrl through HttpHolder is parsed by resulveData.
 * The runId counter, bumped by every excute and cancel, tags each run so that finish drops replies
 * from runs that have been replaced or cancelled.
 */
package com.lib.framework_controller.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.lib.network.httpholder.HttpHolder;

import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * 网络协议基类。excute 后在工作线程中先调用 doBackGround，返回 null 时通过 HttpHolder 请求 getUrl 的地址，
 * 再在工作线程中用 resulveData 解析回复；结果在主线程中发布给监听器（先 onPreExcuted，后 onExcuted）。
 * 错误码：-99 网络错误，-98 未知错误，-97 数据解析错误。
 */
public abstract class Protocol {

	/** 协议执行过程的监听器 */
	public interface ExcuteListener {
		void onPreExcuted(Protocol protocol, ExcuteResultData result);

		void onExcutting(Protocol protocol);

		void onExcuted(Protocol protocol, ExcuteResultData result);
	}

	/**
	 * Shared by all instances; results produced on the worker thread reach finish on the main
	 * thread through it.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	protected Context context = null;
	protected Object param = null;
	protected ExcuteResultData lastReult = null;
	private boolean running = false;
	/** 每次执行或取消都会改变，用来丢弃过期的回复 */
	private int runId = 0;
	private Vector<ExcuteListener> listeners = new Vector<ExcuteListener>();

	protected abstract ExcuteResultData doBackGround(Object param);

	protected abstract String getUrl(Object param);

	protected abstract ExcuteResultData resulveData(Object param, String responseInStr) throws Exception;

	/**
	 * 执行协议；正在执行的上一次请求被放弃。
	 */
	public void excute(Context context, final Object param) {
		if (context != null) {
			this.context = context;
		}
		this.param = param;
		final int id;
		synchronized (this) {
			// Taking a new id under the lock makes any earlier run still in flight fail the id
			// check in finish.
			id = ++runId;
			running = true;
		}

		ExcuteListener[] array = copyListeners();
		for (ExcuteListener listener : array) {
			listener.onExcutting(this);
		}

		new Thread() {
			@Override
			public void run() {
				ExcuteResultData result;
				try {
					result = doBackGround(param);
				} catch (Exception e) {
					e.printStackTrace();
					result = createFailedResult(-98, e);
				}
				// A non-null result, including the -98 failure built from an exception, skips the
				// HTTP request.
				if (result != null) {
					postResult(id, result);
					return;
				}
				// Skips the network call when the run was cancelled or replaced while doBackGround
				// ran.
				if (!isCurrent(id)) {
					return;
				}
				final String url = getUrl(param);
				// Carries the parsed result from the processor, which HttpHolder calls on its pool
				// thread, to the response callback that it posts to the main thread afterwards.
				final ExcuteResultData[] parsed = new ExcuteResultData[1];
				HttpHolder.getInstance().get(url, new HttpHolder.HttpResponseEvent() {
					@Override
					public void onHttpResponse(Integer idx, Integer err) {
						HttpHolder.DownloadItem item = HttpHolder.getInstance().getResult(idx);
						HttpHolder.getInstance().clear(idx);
						ExcuteResultData data = parsed[0];
						// A transport error, or a download the processor left no result for, gives
						// -99 with HttpHolder's error text if it has one. A -97 parse failure on a
						// good download passes through unchanged.
						if (err != 0 || data == null) {
							data = new ExcuteResultData();
							data.success = false;
							data.errCode = -99;
							data.errMsg = item != null ? item.info : null;
						}
						finish(id, data);
					}
				}, new HttpHolder.DataProcessor() {
					@Override
					public void onProcessData(ByteArrayOutputStream baos) {
						try {
							ExcuteResultData data = resulveData(param, new String(baos.toByteArray(), "UTF-8"));
							parsed[0] = data != null ? data : createFailedResult(-97, null);
						} catch (Exception e) {
							e.printStackTrace();
							parsed[0] = createFailedResult(-97, e);
						}
					}
				});
			}
		}.start();
	}

	protected static ExcuteResultData createFailedResult(int code, Exception e) {
		ExcuteResultData result = new ExcuteResultData();
		result.success = false;
		result.errCode = code;
		result.exception = e;
		result.errMsg = e != null ? e.toString() : null;
		return result;
	}

	/** 旧版服务器的回复：code 为 0 表示成功，errMsg 为 msg；失败时 errCode 为 code（没有 code 时 -97）。 */
	protected static ExcuteResultData readReply(Document document) {
		ExcuteResultData result = new ExcuteResultData();
		String code = AsyncAction.text(document, "code");
		result.success = "0".equals(code);
		result.errMsg = AsyncAction.text(document, "msg");
		if (!result.success) {
			// For example a code of "3" gives errCode 3, and a missing code gives -97. A code that
			// is not an integer makes parseInt throw.
			result.errCode = code == null ? -97 : Integer.parseInt(code.trim());
		}
		return result;
	}

	private synchronized boolean isCurrent(int id) {
		return running && id == runId;
	}

	private void postResult(final int id, final ExcuteResultData result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(id, result);
			}
		});
	}

	private void finish(int id, ExcuteResultData result) {
		synchronized (this) {
			// Setting running to false inside the lock lets only the first finish call for the
			// current id through.
			if (!running || id != runId) {
				return;
			}
			running = false;
		}
		lastReult = result;
		publishExcuteResult(result);
	}

	/**
	 * 在调用者线程中发布结果：先通知所有监听器 onPreExcuted，再通知 onExcuted。
	 */
	public void publishExcuteResult(ExcuteResultData result) {
		// Listeners are copied first, so they may unregister themselves inside a callback.
		ExcuteListener[] array = copyListeners();
		for (ExcuteListener listener : array) {
			listener.onPreExcuted(this, result);
		}
		for (ExcuteListener listener : array) {
			listener.onExcuted(this, result);
		}
	}

	private ExcuteListener[] copyListeners() {
		ExcuteListener[] array = new ExcuteListener[listeners.size()];
		listeners.toArray(array);
		return array;
	}

	/** 取消当前请求，之后到达的回复被丢弃 */
	public synchronized void cancel() {
		// Bumping runId makes replies that are already on their way fail the id check and be
		// dropped.
		running = false;
		runId++;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public Object getParam() {
		return param;
	}

	public ExcuteResultData getLastResult() {
		return lastReult;
	}

	public void registExcuteListener(ExcuteListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregistExcuteListener(ExcuteListener listener) {
		listeners.remove(listener);
	}

	public void unregistAllExcuteListener() {
		listeners.clear();
	}
}
