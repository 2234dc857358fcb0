/*
 * Uploads the picture file at capture.path as a multipart/form-data POST from doBackGround,
 * reports progress while the bytes go out, and parses the server's reply with resulveData. Because
 * doBackGround returns a non-null result on each normal path, the base class does not make its own
 * HTTP request for this protocol. Upload failures map to -99 and parse failures to -97.
 */
package com.lib.framework_controller.protocol;

import com.lib.camera.CaptureInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 发送一张图片的协议：在工作线程中以 multipart/form-data 上传 capture.path 指向的文件，随时报告发送进度，
 * 然后用 resulveData 解析服务器的回复。
 */
public abstract class Protocol_PictureSend extends Protocol {

	public interface OnPicSendProgressListener {
		void onPicSendProgressChanged(CaptureInfo info, int progress);
	}

	private static final String BOUNDARY = "----PictureSendBoundary7d4a6d158c9";

	protected CaptureInfo capture = null;
	/** 文件在表单中的字段名 */
	protected String fileField = "image";
	private OnPicSendProgressListener progressListener = null;
	private int progress = 0;

	/** 与图片一起提交的文本字段 */
	protected abstract Map<String, String> getSendParams(Object param);

	public void setOnPicSendResultListener(OnPicSendProgressListener listener) {
		progressListener = listener;
	}

	public int getSendProgress() {
		return progress;
	}

	/** 以 prepare 时给出的图片开始发送 */
	public void excute() {
		progress = 0;
		// The capture becomes the run parameter, and a null context keeps the one stored by an
		// earlier run.
		excute(null, capture);
	}

	private void setProgress(int percent) {
		progress = percent;
		OnPicSendProgressListener listener = progressListener;
		// Reports stop once the run is cancelled; the listener is called on the upload thread.
		if (listener != null && isRunning()) {
			listener.onPicSendProgressChanged(capture, percent);
		}
	}

	@Override
	protected ExcuteResultData doBackGround(Object param) {
		String response;
		try {
			response = send(getUrl(param), getSendParams(param), new File(capture.path));
		} catch (Exception e) {
			e.printStackTrace();
			return createFailedResult(-99, e);
		}
		try {
			ExcuteResultData data = resulveData(param, response);
			if (data != null) {
				return data;
			}
			// A null parse result becomes -97, with the raw reply text as errMsg.
			ExcuteResultData result = createFailedResult(-97, null);
			result.errMsg = response;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return createFailedResult(-97, e);
		}
	}

	private String send(String url, Map<String, String> params, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(5 * 60 * 1000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		long total = file.length();
		// Chunked streaming sends the body as it is written instead of buffering it, so the
		// content length need not be known first.
		conn.setChunkedStreamingMode(8192);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					out.writeBytes("--" + BOUNDARY + "\r\n");
					out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
					out.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
					// Values and the file-name header are written as UTF-8 bytes because
					// writeBytes keeps only the low byte of each char.
					out.write(entry.getValue().getBytes("UTF-8"));
					out.writeBytes("\r\n");
				}
			}
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.write(("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n")
					.getBytes("UTF-8"));
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			long sent = 0;
			int len;
			try {
				while ((len = in.read(buffer)) != -1) {
					// A cancel between chunks aborts the upload with an exception that
					// doBackGround turns into -99. finish then discards that result because the
					// run is no longer current.
					if (!isRunning()) {
						throw new InterruptedException("picture send canceled");
					}
					out.write(buffer, 0, len);
					// For example, 500 of 1000 bytes sent gives 500 * 99 / 1000 = 49, and a
					// reported length of 0 gives 99.
					sent += len;
					// 100% 留给服务器回复之后
					setProgress(total > 0 ? (int) (sent * 99 / total) : 99);
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Any status other than 200 throws, so the body of an error reply is not read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("http error " + code + ": " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			setProgress(100);
			return new String(baos.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
