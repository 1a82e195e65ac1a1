/*
 * Streams a downloaded HTTP response body into a file or stream and reports progress in bytes.
 * parseBody sets the counters from the content length. Each writeFile overload then copies the
 * body in 4 KB chunks, adds to currentSize and passes a Process to the progress callback, on the
 * UI thread when an Activity is set. The asyncWriteFile variants run writeFile on a new thread and
 * then hand a Result holding the success flag to the finish callback. Set the callbacks and the
 * Activity before writing, because they are read during the copy.
 */
package com.dorbebex.platform.impl;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.Body;
import com.dorbebex.common.net.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 
 * 文件下载response
 * 
 * 
 */
public class FileDownloadResponse extends Response
{
	/**
	 * Receives a new Process after every chunk. It is optional, and a null value skips reporting.
	 */
	private Callback<Process> processCallback;
	private Callback<Result> finishCallback;
	/**
	 * Expected total from the content length. It is only reported in Process; it never ends the
	 * copy.
	 */
	private long totalSize;
	/**
	 * Bytes written so far. It starts at whatever setCurrentSize gave, so an offset of 1000
	 * followed by one full 4096-byte chunk reports 5096.
	 */
	private long currentSize;
	private Activity mActivity;
	
	@Override
	protected void parseBody(Body body)
	{
		super.parseBody(body);
		// Resets the counter, so an offset from setCurrentSize must be set after this runs.
		this.totalSize = this.getContentLength();
		this.currentSize = 0;
	}
	
	public boolean writeFile(String filePath)
	{
		// Goes through the File overload, which deletes any existing file before writing.
		return writeFile(new File(filePath));
	}
	
	/**
	 * 将返回结果写入文件 <br>
	 * 必须在子线程中执行，会通知主线程回调，但不能写在回调方法中
	 */
	public boolean writeFile(RandomAccessFile file)
	{
		// try-with-resources closes the file whether the copy succeeds or throws.
		try (file)
		{
			int len;
			byte[] buff = new byte[1024 * 4];
			// Reads until the body stream returns -1. Each read reuses the same 4 KB buffer and
			// writes only the len bytes actually read.
			while ((len = body().getInputStream().read(buff)) != -1)
			{
				file.write(buff, 0, len);
				currentSize += len;
				if (processCallback != null)
				{
					if (mActivity == null)
					{
						processCallback.onFinish(new Process(totalSize,
								currentSize));
					} else
					{
						// The Process is built when the Runnable runs, so it can show a later
						// currentSize than this chunk. Posted updates may also run after the
						// method has returned.
						mActivity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								processCallback.onFinish(new Process(totalSize,
										currentSize));
							}
						});
					}
				}
			}
			// The response's own close runs on success and on failure.
			close();
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			close();
		}
		return false;
	}
	
	/**
	 * 将返回结果写入文件 <br>
	 * 必须在子线程中执行，会通知主线程回调，但不能写在回调方法中
	 */
	public boolean writeFile(File file)
	{
		// Deleting an existing file means this overload always starts from an empty file, so it
		// cannot resume.
		if (file.exists())
		{
			file.delete();
		}

		try
		{
			File dir = file.getParentFile();
			// The results of mkdirs and createNewFile are not checked. A failure shows up later as
			// an IOException from FileOutputStream.
			if (dir != null && !dir.exists())
			{
				dir.mkdirs();
			}
			file.createNewFile();
			// The stream overload closes this FileOutputStream. A copy failure there returns false
			// and does not reach the catch below.
			return writeFile(new FileOutputStream(file));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Only setup exceptions reach this point, so only a file left by a failed setup is
			// removed here.
			file.delete();
		}
		return false;
	}
	
	/**
	 * 将返回结果写入文件 <br>
	 * 必须在子线程中执行，会通知主线程回调，但不能写在回调方法中
	 */
	public boolean writeFile(OutputStream outputStream)
	{
		// Same copy loop as the RandomAccessFile overload. The caller's stream is closed when the
		// loop ends.
		try (outputStream)
		{
			int len;
			byte[] buff = new byte[1024 * 4];
			while ((len = body().getInputStream().read(buff)) != -1)
			{
				outputStream.write(buff, 0, len);
				currentSize += len;
				if (processCallback != null)
				{
					if (mActivity == null)
					{
						processCallback.onFinish(new Process(totalSize,
								currentSize));
					} else
					{
						mActivity.runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								processCallback.onFinish(new Process(totalSize,
										currentSize));
							}
						});
					}
				}
			}
			close();
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			close();
		}
		return false;
	}
	
	/**
	 * 将返回结果写入文件
	 */
	public void asyncWriteFile(final OutputStream outputStream)
	{
		// Runs the blocking write off the calling thread and turns writeFile's boolean into a
		// Result.
		new Thread()
		{
			public void run()
			{
				final boolean success = writeFile(outputStream);
				final Result result = new Result();
				result.success(success);
				// Without a finish callback the outcome is dropped once the write ends.
				if (finishCallback == null)
				{
					return;
				}
				// With an Activity the finish callback runs on its UI thread; without one it runs
				// on this worker thread.
				if (mActivity != null)
				{
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							finishCallback.onFinish(result);
						}
					});
				} else
				{
					finishCallback.onFinish(result);
				}
			}
		}.start();
	}
	
	/**
	 * 将返回结果写入文件
	 */
	public void asyncWriteFile(final String filePath)
	{
		// Same flow as above, but writes through the path overload.
		new Thread()
		{
			public void run()
			{
				final boolean success = writeFile(filePath);
				final Result result = new Result();
				result.success(success);
				if (finishCallback == null)
				{
					return;
				}
				if (mActivity != null)
				{
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							finishCallback.onFinish(result);
						}
					});
				} else
				{
					finishCallback.onFinish(result);
				}
			}
		}.start();
	}
	
	/**
	 * 将返回结果写入文件
	 */
	public void asyncWriteFile(final File outFile)
	{
		// Same flow, through the File overload, which recreates the file.
		new Thread()
		{
			public void run()
			{
				final boolean success = writeFile(outFile);
				final Result result = new Result();
				result.success(success);
				if (finishCallback == null)
				{
					return;
				}
				if (mActivity != null)
				{
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							finishCallback.onFinish(result);
						}
					});
				} else
				{
					finishCallback.onFinish(result);
				}
			}
		}.start();
	}
	
	/**
	 * 将返回结果写入文件
	 */
	public void asyncWriteFile(final RandomAccessFile raFile)
	{
		// Same flow, through the RandomAccessFile overload.
		new Thread()
		{
			public void run()
			{
				final boolean success = writeFile(raFile);
				final Result result = new Result();
				result.success(success);
				if (finishCallback == null)
				{
					return;
				}
				if (mActivity != null)
				{
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							finishCallback.onFinish(result);
						}
					});
				} else
				{
					finishCallback.onFinish(result);
				}
			}
		}.start();
	}

	/**
	 * Replaces any earlier progress callback, so only one listener is kept.
	 */
	public void registerProcessCallback(
			Callback<Process> processCallback)
	{
		this.processCallback = processCallback;
	}
	
	public void registerFinishCallback(Callback<Result> finishCallback)
	{
		this.finishCallback = finishCallback;
	}
	
	/**
	 * When an Activity is set, progress and finish callbacks are posted to its UI thread.
	 */
	public void setContext(Activity activity)
	{
		this.mActivity = activity;
	}

	public void setCurrentSize(long size)
	{
		currentSize = size;
	}
	
	/**
	 * Snapshot of the byte counts for one progress report. Every report gets a new instance.
	 */
	public static class Process
	{
		public Process(long total, long current)
		{
			this.totalSize = total;
			this.currentSize = current;
		}
		
		public long totalSize;
		public long currentSize;
	}
}
