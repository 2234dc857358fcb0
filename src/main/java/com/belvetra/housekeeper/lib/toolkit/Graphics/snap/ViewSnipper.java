/*
 * Runs a capture through a main-thread Handler. capture records the listener, marks the status
 * Running and calls onCaptureStart at once, then posts a task that later takes the bitmap and
 * reports Success or Failed. The file path is only handed on to onCaptured, and cancel works only
 * while the task is still queued.
 */
package com.belvetra.housekeeper.lib.toolkit.Graphics.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 截图任务: 在主线程的下一轮消息中用 ViewCapturer 截取 View, 把结果交给监听器
 * (监听器负责把图片存到给出的路径)。
 */
public class ViewSnipper {

	public enum EStatus {
		NotRun, Running, Success, Failed
	}

	public interface CaptureEventListener {
		void onCaptureStart(View v);

		void onCaptured(View v, Bitmap bitmap, String localPath);

		void onCaptureFailed(View v, Exception e);
	}

	private EStatus status = EStatus.NotRun;
	private CaptureEventListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable task;

	public void setCaptureListener(CaptureEventListener listener) {
		this.listener = listener;
	}

	public EStatus getCaptureStatus() {
		return status;
	}

	public void capture(final ViewCapturer capturer, CaptureEventListener listener, final String filePath, Context context) {
		// This replaces any listener given to setCaptureListener. The task reads the field when it
		// runs, so a later setCaptureListener call changes who gets the result.
		this.listener = listener;
		status = EStatus.Running;
		final View view = capturer.getView();
		if (listener != null) {
			listener.onCaptureStart(view);
		}
		task = new Runnable() {
			@Override
			public void run() {
				// The task is cleared first, so a cancel called during or after the run does
				// nothing and the status stays as set here.
				task = null;
				try {
					Bitmap bitmap = capturer.capture();
					status = EStatus.Success;
					if (ViewSnipper.this.listener != null) {
						ViewSnipper.this.listener.onCaptured(view, bitmap, filePath);
					}
				} catch (Exception e) {
					status = EStatus.Failed;
					if (ViewSnipper.this.listener != null) {
						ViewSnipper.this.listener.onCaptureFailed(view, e);
					}
				}
			}
		};
		// The task is posted rather than run directly, so the capture happens on the main thread
		// after the current message finishes, even when capture is called from another thread.
		handler.post(task);
	}

	/**
	 * 取消还没有执行的截图
	 */
	public void cancel() {
		if (task != null) {
			handler.removeCallbacks(task);
			task = null;
			status = EStatus.NotRun;
		}
	}
}
