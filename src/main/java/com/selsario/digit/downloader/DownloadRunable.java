/*
 * Downloads one URL into one local file on a worker thread, reporting start, progress, completion
 * and failure through the nested callback interface. run first asks NetUtil for the content
 * length, then streams the body in 4 KB reads into the file. Between reads it checks the state
 * field, so setting it to STATE_CANCEL from another thread stops the download. On cancellation or
 * any exception the partial file is deleted, and failures are reported with 1 for the percent and
 * both sizes.
 */
package com.selsario.digit.downloader;

import com.selsario.digit.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownloadRunable implements Runnable {

	String pathString, urString;
	/**
	 * The constructor argument replaces this initial value; run only compares the field against
	 * STATE_CANCEL.
	 */
	int state = STATE_COMPLETE;
	public final static int STATE_COMPLETE = 1;
	public final static int STATE_CANCEL = 2;
	DownloadRunableCallBack callBack;

	public DownloadRunable(String uString, String pString, int sate,
			DownloadRunableCallBack callback) {
		super();
		this.urString = uString;
		this.pathString = pString;
		this.callBack = callback;
		this.state = sate;
	}

	public void setSate(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public DownloadRunableCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(DownloadRunableCallBack callBack) {
		this.callBack = callBack;
	}

	public String getUrString() {
		return urString;
	}

	public void setUrString(String urString) {
		this.urString = urString;
	}

	public String getPathString() {
		return pathString;
	}

	public void setPathString(String pathString) {
		this.pathString = pathString;
	}

	@Override
	public void run() {
		

		try {
			if (callBack != null) {
				Thread.sleep(100);
				callBack.downloadStart(urString);
			}

			long length = NetUtil.getContentLength(urString, false);
			long downloadSize = 0;
			// A negative length means the size is unknown, so the first progress report is 0 of 1
			// instead of 0 of length.
			if (length < 0) {
				if (callBack != null) {
					Thread.sleep(100);
					callBack.downloadProgress(urString, 0.0, 1, 1);
				}

			} else {
				if (callBack != null) {
					Thread.sleep(100);
					callBack.downloadProgress(urString, 0.0, 0, length);
				}

			}

			try {
				NetUtil.Response res = NetUtil.get(urString, false);

				int bufferSize = 4 * 1024;
				InputStream in = res.getInputStream();
				byte[] temp = new byte[bufferSize];
				int i = 0, count = 0;
				File file = new File(pathString);
				// Data is written only when the target does not exist yet. If the file is already
				// present, nothing is read, and the final 100% progress is still sent with
				// downloadSize 0.
				if (file==null||!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
				while ((count = in.read(temp, 0, bufferSize)) != -1) {
					// Cancellation is checked once per read. The partial file is deleted and the
					// connection manager shut down, and no callback follows.
					if(state==DownloadRunable.STATE_CANCEL){
						out.close();
						file.delete();
						in.close();
						res.getClientConnectionManager().shutdown();
						return;
					}
					out.write(temp, 0, count);
					downloadSize += count;

					if (callBack != null) {
						// Completion fires only when the byte count equals the reported length
						// exactly, so with an unknown length of -1 it never fires here.
						if (downloadSize == length) {
							Thread.sleep(200);
							callBack.downloadComplete(urString, 1.0, length,
									length);
						}
					}

					i++;
					// With 4 KB reads, 125 reads is about 500 KB between reports. The report is
					// skipped at full length because downloadComplete has just covered that point.
					if (i % 125 == 0) {// 每读取125块回调一次下载进度
						if (callBack != null) {
							if (downloadSize != length) {
								Thread.sleep(200);
								callBack
										.downloadProgress(urString, downloadSize * 1.0
												/ length, downloadSize, length);
							}
						}
						i = 0;
					}

				}
				out.close();
				}

				in.close();
				res.getClientConnectionManager().shutdown();

				// 最后将进度记录为100%
				if (callBack != null) {
					Thread.sleep(200);
					callBack.downloadProgress(urString, 1.0, downloadSize, length);
				}

			} catch (Exception e) {
				// Failures once streaming has begun land here. The outer catch handles failures
				// before this point, such as the length request or an interrupted sleep; both
				// paths delete the partial file and report failure.
				e.printStackTrace();

				File file = new File(pathString);
				if (file != null && file.exists()) {
					file.delete();
				}
				if (callBack != null) {
					Thread.sleep(200);
					callBack.downloadFail(urString, 1, 1, 1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			File file = new File(pathString);
			if (file != null && file.exists()) {
				file.delete();
			}
			if (callBack != null) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					file = new File(pathString);
					if (file != null && file.exists()) {
						file.delete();
					}
				}
				callBack.downloadFail(urString, 1, 1, 1);
			}
		}

	}

	/**
	 * Listener for one download's lifecycle; every method receives the URL, so one listener can
	 * tell several downloads apart.
	 */
	public interface DownloadRunableCallBack {
		public void downloadStart(String urlString);

		public void downloadProgress(String urlString, double percent,
				long downloadSize, long totalSize);

		public void downloadComplete(String urlString, double percent,
				long downloadSize, long totalSize);

		public void downloadFail(String urlString, double percent,
				long downloadSize, long totalSize);

	}

}
