/*
 * Downloads one URL into one local file with several threads, storing each segment's progress
 * through Dao so a later run can resume. init reads the content length and calls
 * getDownloaderInfors, which either reuses the saved segments or splits the file into threadcount
 * byte ranges, pre-sizes the file and saves the ranges. download then starts one MyThread per
 * segment and polls them every 500 ms. Each thread sends a Range request and writes at its own
 * offset. Threads post Handler messages with what 1 every fourth read and at stream end, and what
 * 3 on an exception. pause and reset only change the shared state field.
 */
package com.selsario.digit.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selsario.digit.logger.Logger;
import com.selsario.digit.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {
	
	private Dao dao;
	/**
	 * Set by init from the content length cast to int; used as the total when splitting ranges.
	 */
	private int fileSize;
	/**
	 * Bytes written by all segment threads plus any resumed progress; threads add to it through
	 * the synchronized append.
	 */
	private int downloadSize = 0;
	private String urlstr;
	private String localfile;
	private int threadcount;// 线程数
	private Handler mHandler;
	
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	/**
	 * Shared with the MyThread instances: a segment thread stops after its next write once this
	 * becomes PAUSE.
	 */
	private int state = INIT;

	

	public Downloader(String urlstr, String localfile, int threadcount,//构建函数带参
			Context context, Handler mHandler) {
			
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		dao = new Dao(context);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	public void setdownloading() {
		state = DOWNLOADING;
	}

	 /**
	  * Prepares the segment records and the pre-sized file, and returns the total and completed
	  * sizes. Example: fileSize 10 and threadcount 3 give range 3 and segments 0-2, 3-5 and 6-9,
	  * so the last segment absorbs the remainder.
	  */
	 public synchronized LoadInfo getDownloaderInfors() throws IOException {
	

		 LoadInfo loadinfo = null;
		 // No saved record exists for this URL, so the file is recreated from scratch.
		 if (isFirst(urlstr)) {
			File f1 = new File(localfile);
			 
			 if (f1.exists()){
			        f1.delete();
			    }
			 
			 if (!f1.exists()) {
				 f1.createNewFile();
				 
				 }
			 
			 
			File f = new File(localfile);
			RandomAccessFile raf = new RandomAccessFile(f, "rwd");
			
			 Logger.getLogger().d("fileSize "+ fileSize);
			// Pre-sizing the file lets each thread seek to its own offset and write without
			// touching the other segments.
			raf.setLength(fileSize);
			
			raf.close();

			int range = fileSize / threadcount;
			infos = new ArrayList<DownloadInfo>();
			for (int i = 0; i < threadcount - 1; i++) {
				DownloadInfo info = new DownloadInfo(i, i * range, (i + 1)	* range - 1, 0, urlstr);
				infos.add(info);
			}
			DownloadInfo info = new DownloadInfo(threadcount - 1, (threadcount - 1) * range, fileSize - 1, 0, urlstr);
			infos.add(info);
			dao.saveInfos(infos);
			loadinfo = new LoadInfo(fileSize, 0, urlstr);
			downloadSize=0;
		} else {
			infos = dao.getInfos(urlstr);
			
			Logger.getLogger().setTag("downloader");
			Logger.getLogger().d("downloader getDownloaderInfors not isFirst size="+ infos.size());
			int size = 0;
			int compeleteSize = 0;

			for (DownloadInfo info : infos) {
				compeleteSize += info.getCompeleteSize();
				size += info.getEndPos() - info.getStartPos() + 1;
			}

		 // Resumes only if the saved records match the current thread count and total size and are
		 // not all complete. Otherwise the records are dropped and rebuilt from zero, and the file
		 // is recreated.
		 if (infos.size() == threadcount&&(size == fileSize) && compeleteSize != size) {
			
				downloadSize = compeleteSize;
				File f = new File(localfile);
				RandomAccessFile raf = new RandomAccessFile(f, "rwd");
				raf.setLength(fileSize);
				raf.close();
				loadinfo = new LoadInfo(size, compeleteSize, urlstr);
			} else {
				delete(urlstr);

				int range = fileSize / threadcount;
				infos = new ArrayList<DownloadInfo>();
				for (int i = 0; i < threadcount - 1; i++) {
					DownloadInfo info = new DownloadInfo(i, i * range, (i + 1)	* range - 1, 0, urlstr);
					infos.add(info);
				}
				DownloadInfo info = new DownloadInfo(threadcount - 1, (threadcount - 1) * range, fileSize - 1, 0, urlstr);
				infos.add(info);
				dao.saveInfos(infos);
				downloadSize = 0;
				File f = new File(localfile);
				if (f.exists()) {
			        f.delete();
			    }
				 if (!f.exists()) {
					  f.createNewFile();
					 }
				RandomAccessFile raf = new RandomAccessFile(f, "rwd");
				raf.setLength(fileSize);
				raf.close();

				loadinfo = new LoadInfo(fileSize, 0, urlstr);
			}
		}
		
		return loadinfo;
	}

	/**
	 * Must run before download, because it fills fileSize and infos. If it fails before
	 * getDownloaderInfors, infos stays null and download starts no threads.
	 */
	public void init() {
		try {
			
			URL url = new URL(urlstr);
			
			fileSize = (int) NetUtil.getContentLength(urlstr, false);
			 Logger.getLogger().setTag("downloader");
			Logger.getLogger().d("downloader init() fileSize"+ fileSize+" "+urlstr);

			File f = new File(localfile);
			 // A missing local file makes any saved records useless, so they are deleted before
			 // getDownloaderInfors chooses between a fresh start and a resume.
			 if (!f.exists()) {
					  f.createNewFile();
					  delete(urlstr);
					 }
			getDownloaderInfors();
			state = INIT;
		} catch (Exception e) {
			e.printStackTrace();
			 
		}
	}

	public synchronized boolean isFirst(String urlstr) {
		return dao.isHasNoInfors(urlstr);
	}

	/**
	 * Valid only after download has created the threads array.
	 */
	public synchronized int getThreadSize() {
		return threads.length;
	}

	public synchronized  int getFileSize() {
		return fileSize;
	}

	/**
	 * Called from every segment thread concurrently, hence synchronized.
	 */
	protected synchronized void append(int size) {
		downloadSize += size;
	}

	public synchronized  int getDownloadSize() {
		return downloadSize;
	}

	private MyThread[] threads;
	private List<DownloadInfo> infos;

	/*
	 * 下载文件
	 */
	public void download() {
		// Blocks the calling thread. It returns when every thread has finished, when any thread
		// has failed or has ended without finishing, or when state leaves DOWNLOADING. A call
		// while already DOWNLOADING does nothing.
		try {
			if (infos != null && state != DOWNLOADING) {
				state = DOWNLOADING;
				threads = new MyThread[infos.size()];
				for (int i = 0; i < infos.size(); i++) {
					DownloadInfo info = infos.get(i);
					MyThread thread = new MyThread(info.getThreadId(),
							info.getStartPos(), info.getEndPos(),
							info.getCompeleteSize(), info.getUrl());
					threads[i] = thread;
					thread.start();
				}
				boolean notFinish = true;
				while (notFinish) {
					Thread.sleep(500);
					notFinish = false;

					for (int i = 0; i < threads.length; i++) {
						if (state != DOWNLOADING) {
							return;
						}
						// An unfinished thread keeps the wait going while it still reports
						// success; a failed one ends the wait at once.
						if (threads[i] != null && !threads[i].isFinish()) {
							if (threads[i].isSucess()) {
								notFinish = true;
							} else {
								return;
							}
						} else {
							if (threads[i] != null && threads[i].isFinish()) {
								continue;
							} else {
								return;
							}
						}
					}
				}

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void delete(String urlstr) {
		dao.delete(urlstr);
	}

	public void pause() {
		state = PAUSE;
		
	}

	public void reset() {
		state = INIT;
	}

	/**
	 * Downloads the byte range from startPos to endPos inclusive, skipping the compeleteSize bytes
	 * already saved for this segment.
	 */
	public class MyThread extends Thread {
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;//完成的大小
		private String urlstr;
		private boolean finish = false;
		private boolean sucess = true;

		public MyThread(int threadId, int startPos, int endPos,
				int compeleteSize, String urlstr) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			
			
			try {
			
				URL url = new URL(urlstr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("GET");
				// Example: startPos 300, compeleteSize 100 and endPos 599 request bytes=400-599
				// and seek the file to 400, so the network offset and the file offset match.
				connection.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-" + endPos);
			
				randomAccessFile = new RandomAccessFile(localfile, "rwd");
				randomAccessFile.seek(startPos + compeleteSize);
			
				is = connection.getInputStream();
				byte[] buffer = new byte[4096];//缓冲
				int length = -1;
				long i = 0;
				while ((length = is.read(buffer)) != -1) {
					
					randomAccessFile.write(buffer, 0, length);//写回
					compeleteSize += length;
					append(length);
					// Saving after every read lets a later getDownloaderInfors resume from the
					// last byte written.
					dao.updataInfos(threadId, compeleteSize, urlstr);//保存

					i++;
					// The handler is notified every fourth read of up to 4096 bytes, which limits
					// message traffic.
					if (i % 4 == 0) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = urlstr;
					
						mHandler.sendMessage(msg);
						i = 0;
					}

					// Pause is checked after the write, so the bytes already read are saved and
					// counted before the loop breaks.
					if (state == PAUSE) {
						break;
					}
				}
				// 读到流末尾时判断本线程负责的区段是否完整
				if (length == -1) {
					// Only an exactly full segment counts as finished, and a short stream marks
					// the thread unsuccessful. After a pause, length is still positive, so neither
					// flag changes and the thread ends unfinished but successful.
					if (compeleteSize == endPos - startPos + 1) {
						finish = true;
					} else {
						sucess = false;
					}
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = urlstr;
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				// Any error marks the segment failed and posts what 3. The bytes already saved
				// stay recorded for a later resume.
				e.printStackTrace();
				sucess = false;
				
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = urlstr;
				mHandler.sendMessage(msg);
			} finally {
				// An error while closing is also treated as a failure and reported with what 3.
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (connection != null) {
						connection.disconnect();
					}

				} catch (Exception e) {
					e.printStackTrace();
					sucess = false;
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = urlstr;
					mHandler.sendMessage(msg);

				}
			}

			
		}

		public boolean isFinish() {
			return finish;
		}

		public boolean isSucess() {
			return sucess;
		}

		public int getCompeleteSize() {
			return compeleteSize;
		}
	}

	
}
