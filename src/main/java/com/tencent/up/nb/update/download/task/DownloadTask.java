/*
 * Downloads one file over HTTP into a temp file, resuming from the bytes already recorded in a
 * DownloadInfo. exec loops: it opens a connection (through a carrier HTTP proxy on some WAP
 * network types), adds the caller's headers and a Range header from setRangeHeader, then
 * handleResponseCode either follows a redirect by changing the request URL or hands the body to
 * onReceivedResponseData, which writes each chunk at its received offset. The loop repeats until
 * all bytes are in, an error ends it, or cancel sets mStopTask, which both the outer loop and the
 * chunk read loop check. Progress, totals, retry and redirect counts, status and error codes all
 * live in the shared DownloadInfo.
 */
package com.tencent.up.nb.update.download.task;

import android.text.TextUtils;

import com.tencent.up.nb.common.TLog;
import com.tencent.up.nb.update.download.DownloadHelper;
import com.tencent.up.nb.update.download.data.DownloadInfo;
import com.tencent.up.nb.update.download.storage.DownloadFileManager;
import com.tencent.up.nb.update.download.util.ByteRange;
import com.tencent.up.nb.update.download.util.DownloadSetting;
import com.tencent.up.nb.update.download.util.GlobalUtil;
import com.tencent.up.nb.update.download.util.HttpClientUtil;
import com.tencent.up.nb.update.download.util.StopRequestException;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

public class DownloadTask
{
    public static final String TAG = "_DownloadTask";
    /**
     * Set by cancel and read by exec's outer loop and by the chunk read loop; once true, exec
     * leaves its loop without writing a finished or failed status. resetStopTaskFlag clears it.
     */
    protected boolean mStopTask = false;
    /**
     * Opened on each pass of exec's loop and disconnected and nulled in that pass's finally, so
     * the null check before the direct open only sees a proxy connection made in the same pass.
     */
    HttpURLConnection mHttpConnection = null;
    InputStream mInputStream = null;
    /**
     * Created lazily in onReceivedResponseData and closed and nulled both there and in exec's
     * finally, so each pass writes through its own file handle.
     */
    DownloadFileManager mSaveFile;
    
    protected DownloadInfo mDownloadInfo = null; // 下载任务信息
    
    /**
     * One reusable buffer; each read fills up to 4096 bytes, which are written out before the next
     * read overwrites them.
     */
    protected final byte[] mRecvBuf = new byte[4096];
    /**
     * Taken once per instance from GlobalUtil.getMemUUID and returned by getTaskId.
     */
    protected final int mTaskId = GlobalUtil.getMemUUID();
    
    public int getTaskId()
    {
        return mTaskId;
    }
    
    public DownloadTask(DownloadInfo info)
    {
        mDownloadInfo = info;
    }
    
    /**
     * 
     * 功能描述: 取消任务
     *
     */
    public void cancel() 
    { 
    	// Only raises the flag; a running exec notices it at the top of its outer loop or after
    	// the next chunk arrives, so bytes already written stay in the temp file. Unlike
    	// PauseAndNotify, this dereferences mDownloadInfo without a null check.
    	TLog.d(TAG, "url: " + mDownloadInfo.mURL);
    	mStopTask = true;
    }
    
    /**
     * 
     * 功能描述: 暂停任务
     *
     */
    public void PauseAndNotify() 
    { 
    	// Delegates the pause to DownloadInfo and does not touch mStopTask, so by itself it does
    	// not end a running exec loop.
    	if(mDownloadInfo != null)
    	{
            TLog.d(TAG, "PauseAndNotify url: " + mDownloadInfo.mURL);
    		mDownloadInfo.pauseDownload();
    	}
    }
    
    public void resetStopTaskFlag()
    {
    	// Clearing both the flag and the recorded error code lets exec run again on this task
    	// after a cancel or a failed attempt.
    	mStopTask = false;
    	if(mDownloadInfo != null)
		{
			mDownloadInfo.mDownloadFailedErrCode = 0;
		} 
    }
    
    public String getDownloadURI()
    {
        return mDownloadInfo.mURL;
    }
    
    public int getPriority()
    {
        return mDownloadInfo.mPriority;
    }
    
    /**
     * 
     * 功能描述: 开始下载
     * 
     */
    public void exec(String releaseNoteURL)
    {
        TLog.d(TAG, "DownloadTask exec mStopTask: " + mStopTask);
        // Status 2 is set before any network work; the start time is stamped only while it is
        // still 0, so a resumed task keeps its first start time.
        mDownloadInfo.mTaskIsRunning = true;
        mDownloadInfo.updateStatus(2);
        if(0 == mDownloadInfo.mStartTime)
        {
            mDownloadInfo.mStartTime = System.currentTimeMillis();
        }
        
        // Holds the last exception so the failure path after the loop can pass it on; it stays
        // null when the loop ends with every byte received.
        Throwable tThrowable = null;
        
        // A redirect pass reads no body, so data is still missing and the loop runs again against
        // the new mRequestURL; errors set this to false unless they grant a retry.
        boolean bGoOn = true;
        while (bGoOn && !mStopTask)
        {
            try
            {
                TLog.d(TAG, "DownloadTask exec try begin...... url = " + mDownloadInfo.mRequestURL);
                
                // 1 construct http client
                URL tURL = new URL(mDownloadInfo.mRequestURL);
                
                // Network types cmwap, 3gwap and uniwap go through the shared proxy host, ctwap
                // through the CT host, both on the same port; any other or empty type connects
                // directly below.
                String netStatus = GlobalUtil.getNetStatus();
                if (!TextUtils.isEmpty(netStatus))
                {
                    if (netStatus.equalsIgnoreCase("cmwap") || netStatus.equalsIgnoreCase("3gwap")
                            || netStatus.equalsIgnoreCase("uniwap"))
                    {
                        mHttpConnection = (HttpURLConnection) tURL.openConnection(new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress(HttpClientUtil.mProxyHost, HttpClientUtil.mProxyPort)));
                    }
                    else if (netStatus.equalsIgnoreCase("ctwap"))
                    {
                        mHttpConnection = (HttpURLConnection) tURL.openConnection(new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress(HttpClientUtil.mCTProxyHost, HttpClientUtil.mProxyPort)));
                    }
                }
                
                if (null == mHttpConnection)
                {
                    mHttpConnection = (HttpURLConnection) tURL.openConnection();
                }
                
                mHttpConnection.setDoInput(true); // 设置是否从HttpURLConnection输入
                // 30-second connect and read timeouts; a timeout reaches the
                // SocketTimeoutException handler, which may retry.
                mHttpConnection.setConnectTimeout(30000);
                mHttpConnection.setReadTimeout(30000);
                
                // set header
                setExtraHeaderParam(mHttpConnection, mDownloadInfo.mHeaderParams);
                // Must run after the caller's headers are added and before getInputStream, because
                // the request goes out once the stream is requested.
                setRangeHeader(mHttpConnection);
                
                // 2http by get connect
                TLog.d(TAG, "start httpGet " + Thread.currentThread().getName());
                mInputStream = mHttpConnection.getInputStream(); 
                
                //3 handle response code
                handleResponseCode(mHttpConnection);
                
                // 3.1 check download if finish
                bGoOn = !(mDownloadInfo.hasReceivedAllDataBytes());
                
            }
            catch (ConnectException e)
            {
                e.printStackTrace();
                // A refused connection retries after a 5-second sleep while DownloadInfo grants
                // retries; each retry bumps mRetryCnt, which also makes setRangeHeader switch
                // "net" networks to bounded range requests. Out of retries gives 601, an
                // interrupted sleep 600.
                if (mDownloadInfo.hasRetryChance())
                {
                	mDownloadInfo.mRetryCnt++;
                    try
                    {
                        Thread.sleep(5000L);
                        bGoOn = true;
                    }
                    catch (InterruptedException e1)
                    {
                        mDownloadInfo.mDownloadFailedErrCode = 600;
                        tThrowable = e1;
                        bGoOn = false;
                    }
                }
                else
                {
                    mDownloadInfo.mDownloadFailedErrCode = 601;
                    tThrowable = e;
                    bGoOn = false;
                }
                
            }
            catch (SocketTimeoutException e)
            {
                // 軟件本地：連接超時
                e.printStackTrace();
                // Same retry rule as a refused connection, with 602 once retries run out.
                if (mDownloadInfo.hasRetryChance())
                {
                    mDownloadInfo.mRetryCnt++;
                    try
                    {
                        Thread.sleep(5000L);
                        bGoOn = true;
                    }
                    catch (InterruptedException e1)
                    {
                        mDownloadInfo.mDownloadFailedErrCode = 600;
                        tThrowable = e;
                        bGoOn = false;
                    }
                }
                else
                {
                    mDownloadInfo.mDownloadFailedErrCode = 602;
                    tThrowable = e;
                    bGoOn = false;
                } 
            }
            catch (UnknownHostException e)
            {
                // 無法解析host
                e.printStackTrace();
                // An unresolvable host is not retried and is recorded as 603.
                tThrowable = e;
                mDownloadInfo.mDownloadFailedErrCode = 603;
                bGoOn = false;
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                tThrowable = e;
                mDownloadInfo.mDownloadFailedErrCode = 600;
                bGoOn = false;
            }
            catch (IOException e)
            {
                // 軟件本地：在讀取數據時IO操作出現異常
                e.printStackTrace();
                // Any other I/O failure, including a read error that onReceivedResponseData does
                // not wrap, ends the task with 606 and no retry.
                tThrowable = e;
                mDownloadInfo.mDownloadFailedErrCode = 606;
                bGoOn = false;
            }
            catch (StopRequestException e)
            {
                // The exception carries the final error code, which is either an HTTP status such
                // as 404 or one of the 6xx/7xx codes thrown in this class.
                e.printStackTrace();
                bGoOn = false;
                mDownloadInfo.mDownloadFailedErrCode = e.mFinalErrCode;
                
                // 704 means a resumed 206 response did not match the saved progress; the total is
                // reset to 0 and the temp file deleted, so if a retry remains the next pass learns
                // the size again from the response.
                if(704 == e.mFinalErrCode)
                {
                    mDownloadInfo.setTotalSize(0);
                    new DownloadFileManager(mDownloadInfo.mTempFileName, mDownloadInfo.mFileName).deleteTempFile();
                    if (mDownloadInfo.hasRetryChance())
                    {
                        mDownloadInfo.mRetryCnt++;
                        bGoOn = true;
                    }
                }
                tThrowable = e;
            }
            catch (Throwable e)
            {
                // Anything else, including runtime errors from the helpers, ends with 604.
                e.printStackTrace();
                tThrowable = e;
                mDownloadInfo.mDownloadFailedErrCode = 604;
                bGoOn = false;
            }
            finally
            {
                // Runs after every pass, so a retry or redirect always opens a new connection and
                // a new file handle.
                if (mHttpConnection != null)
                {
                    mHttpConnection.disconnect();
                    mHttpConnection = null;
                }
                if (mSaveFile != null)
                {
                    mSaveFile.close();
                    mSaveFile = null;
                }
            }
        }
        
        // After a cancel no final status is written; otherwise status 4 means every byte arrived
        // and 5 means the loop stopped short, with the stored throwable passed to onDownloadError.
        if (!mStopTask)
        {
            if (mDownloadInfo.hasReceivedAllDataBytes())
            {
                mDownloadInfo.updateStatus(4);
            }
            else
            {
                mDownloadInfo.updateStatus(5);
                onDownloadError(tThrowable);
            }   
        }
        TLog.d(TAG, "download finished, finalstatus: " + mDownloadInfo.mStatus + " errCode: "
                + mDownloadInfo.mDownloadFailedErrCode);
        // Cleared on every way out of the loop, cancel included.
        mDownloadInfo.mTaskIsRunning = false;
    } 
    
    private void onDownloadError(Throwable tr)
    {
        // Only prints the stack trace; a null throwable is skipped.
        if(null != tr)
        {
            tr.printStackTrace();
        }
    }
    
    /**
     * Maps the status code to an action; each StopRequestException thrown here becomes the task's
     * error code in exec.
     */
    private void handleResponseCode(HttpURLConnection connection) throws Throwable
    {
        int httpResponseCode = connection.getResponseCode();
        TLog.d(TAG, "httpResponseCode = " + httpResponseCode + " " + Thread.currentThread().getName());
        switch (httpResponseCode)
        {
            case HttpURLConnection.HTTP_OK:
            {
                // On 200 the file name is renamed only when the server sent a Content-Type and the
                // info still carries the unknown resource type; the 206 branch below renames on
                // the info type alone.
                String contentType = connection.getContentType();
                TLog.d(TAG, "contentType = " + contentType);
                if (null != contentType)
                {
                    // 确定后缀名
                    if (mDownloadInfo.mContentType.equals("resource/tm.android.unknown"))
                    {
                        mDownloadInfo.mFileName = DownloadHelper.renameAPKFileName(mDownloadInfo.mFileName);
                    }
                }
                onReceivedResponseData(connection);
            }
                break;
            case HttpURLConnection.HTTP_PARTIAL:
            {
                // 确定后缀名
                if (mDownloadInfo.mContentType.equals("resource/tm.android.unknown"))
                {
                    mDownloadInfo.mFileName = DownloadHelper.renameAPKFileName(mDownloadInfo.mFileName);
                }
                onReceivedResponseData(connection);
            }
                break;
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
            {
                // Redirects stop with 709 once mRedirectCnt is above 5, so if the count starts at
                // 0, six redirects are followed and the seventh fails.
                if(mDownloadInfo.mRedirectCnt > 5)
                {
                    throw new StopRequestException(709, "Redirect cnt many times.");
                }
                
                // 获取新的下载地址，进行下载
                String location = connection.getHeaderField("location");
                
                if(null == location)
                {
                    throw new StopRequestException(702, 
                            "location header is null. httpResponseCode = " + httpResponseCode);
                }
                
                //URL is not valid or not correct
                if(!DownloadHelper.isValidURL(location))
                {
                    throw new StopRequestException(700, 
                                "Jump url is not valid. httpResponseCode = " + httpResponseCode + " url: "
                                + location);
                }
            
                // The corrected location becomes the next request URL, and mJumpURL records the
                // chain joined by "|": after redirects to A and then B it reads "A|B".
                mDownloadInfo.mRequestURL = DownloadHelper.correctURL(location);
                if(TextUtils.isEmpty(mDownloadInfo.mJumpURL))
                {
                    mDownloadInfo.mJumpURL = mDownloadInfo.mRequestURL;
                }
                else
                {
                    mDownloadInfo.mJumpURL += "|" + mDownloadInfo.mRequestURL;
                }
                mDownloadInfo.mRedirectCnt ++;
                break;                
            }
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            {
                // 500, 503 and every other unhandled code throw with the HTTP code itself as the
                // error code, so a 404 is recorded as 404.
                throw new StopRequestException(httpResponseCode, "HTTP response code error, code = "
                        + httpResponseCode);
            }
            case HttpURLConnection.HTTP_UNAVAILABLE:
            {
                throw new StopRequestException(httpResponseCode, "HTTP response code error, code = "
                        + httpResponseCode);
            }
            default:
            {
                throw new StopRequestException(httpResponseCode, "HTTP response code error, code = "
                        + httpResponseCode);
            }
        }
    }
    
    /**
     * Learns or checks the total size, then streams the body into the temp file, advancing
     * mReceivedBytes after each successful write.
     */
    private void onReceivedResponseData(HttpURLConnection connection) throws Throwable
    {
        if (null == connection)
        {
            return;
        }
        
        TLog.d(TAG, "HTTPCode :" + connection.getResponseCode());
        
        // get totalBytes
        if (mDownloadInfo.mTotalBytes == 0)
        {
            // A total of 0 means no size is known yet: a 200 takes Content-Length, a 206 takes the
            // total that ByteRange reads from the Content-Range header.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                mDownloadInfo.setTotalSize(connection.getContentLength());
                TLog.d(TAG, "HTTPCode 200, totalBytes:" + mDownloadInfo.mTotalBytes);
            }
            else if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
            {
                String strRange = connection.getHeaderField("content-range");
                mDownloadInfo.setTotalSize(ByteRange.getTotalSize(strRange));
                TLog.d(TAG, "HTTPCode 206, totalBytes:" + mDownloadInfo.mTotalBytes);
            }
            else
            {
                TLog.d(TAG, "statusCode=" + connection.getResponseCode() + " onReceivedResponseData error.");
            }
            TLog.d(TAG, "first start downloadinfoTotalSize = " + mDownloadInfo.mTotalBytes);
        }
        else
        {
            // test what is the Content-range
            if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
            {
                try
                {
                    String strRange = connection.getHeaderField("content-range");
                    ByteRange byteRange = ByteRange.parseContentRange(strRange);
                    long totalSize = ByteRange.getTotalSize(strRange);
                    
                    TLog.d(TAG, "totalSize = " + totalSize + "  downloadinfoTotalSize = "
                            + mDownloadInfo.mTotalBytes);
                    
                    // On a resumed 206 the range start must equal mReceivedBytes (706) and the
                    // total must match the saved one (705); both, and any parse error, are
                    // rethrown as 704 by the catch below, so exec resets the total and deletes the
                    // temp file.
                    if (byteRange.getStart() != mDownloadInfo.mReceivedBytes)
                    {
                        throw new StopRequestException(706,
                                "The received size is not equal with ByteRange.");
                    }
                    if (totalSize != mDownloadInfo.mTotalBytes)
                    {
                        throw new StopRequestException(705, 
                                "The total size is not equal with ByteRange.");
                    }
                    TLog.d(TAG, "response ByteRange: " + strRange);
                }
                catch (Throwable t)
                {
                    throw new StopRequestException(704, t);
                }
                finally
                {
                    if (mSaveFile != null)
                    {
                        mSaveFile.close();
                        mSaveFile = null;
                    }
                }
            }
            else if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                // The server ignored the range and sends the whole file, so it is written from
                // the start.
                mDownloadInfo.mReceivedBytes = 0;
            }
        }
        
        // Opened on the temp and final names; each write below passes its absolute offset.
        if (null == mSaveFile)
        {
            mSaveFile = new DownloadFileManager(mDownloadInfo.mTempFileName, mDownloadInfo.mFileName);
        }
        
        int readLength = 0;
        try
        {
            InputStream inputStream = connection.getInputStream();
            TLog.d(TAG, "start write file, fileName: " + mDownloadInfo.mFileName);
            while ((readLength = inputStream.read(mRecvBuf)) > 0)
            {
                // Cancel is checked after each read, so the chunk just read is dropped and nothing
                // further is written.
                if (mStopTask)
                {
                    inputStream.close();
                    break;
                }
                
                // A chunk that would pass the known total stops with 703: with 900 bytes received,
                // a 400-byte read and a total of 1200, receivedSize is 1300. Exact equality marks
                // the last chunk, e.g. 800 + 400 = 1200.
                long receivedSize = mDownloadInfo.mReceivedBytes + readLength;
                if(receivedSize > mDownloadInfo.mTotalBytes)
                {
                    //size of file is not right, maybe server have changed the file
                    TLog.d(TAG, "write file size too long.\r\n" + "readedLen: " + readLength + "\r\n"
                            + "receivedSize: " + mDownloadInfo.mReceivedBytes + "\r\n" + "totalSize: " 
                            + mDownloadInfo.mTotalBytes + "\r\n" + "isTheEndData: " + false);
                    
                    throw new StopRequestException(703, 
                            "write file size too long.");
                }
                boolean isTheEndData = receivedSize == mDownloadInfo.mTotalBytes;
                // Writes at mReceivedBytes, the file offset this chunk belongs at; the received
                // count only advances after a successful write, so a failed chunk is requested
                // again on resume.
                boolean isSuccess = mSaveFile.write(mRecvBuf, 0, readLength, mDownloadInfo.mReceivedBytes,
                        isTheEndData);
                if (!isSuccess)
                {
                    // A failed write is classified: 710 when the save root lacks room for the full
                    // total, 703 when external storage is present and writable, 711 otherwise.
                    if (!DownloadHelper.isSpaceEnough(DownloadFileManager.getNBSavePathRootDir(),
                            mDownloadInfo.mTotalBytes))
                    {
                        String error = "write file failed, no enough space!" + " fileName: "
                                + mDownloadInfo.mFileName + " receivedSize: " + mDownloadInfo.mReceivedBytes
                                + " readedSize: " + readLength + " totalSize: " + mDownloadInfo.mTotalBytes;
                        TLog.d(TAG, error);
                        throw new StopRequestException(710, error);
                    }
                    else if(DownloadFileManager.isSDCardExistAndCanWrite())
                    {
                        String error = "write file failed" + " fileName: "
                                + mDownloadInfo.mFileName + " receivedSize: " + mDownloadInfo.mReceivedBytes
                                + " readedSize: " + readLength + " totalSize: " + mDownloadInfo.mTotalBytes;
                        TLog.d(TAG, error);
                        throw new StopRequestException(703, error);
                    }
                    else
                    {
                        String error = "write file failed, no sdCard!" + " fileName: "
                                + mDownloadInfo.mFileName + " receivedSize: " + mDownloadInfo.mReceivedBytes
                                + " readedSize: " + readLength + " totalSize: " + mDownloadInfo.mTotalBytes;
                        TLog.d(TAG, error);
                        throw new StopRequestException(711, error);
                    }
                }
                mDownloadInfo.updateReceivedSize(readLength);
            }
        }
        catch (SocketException e)
        {
            e.printStackTrace();
            // Socket errors while reading become a 605 StopRequestException, which exec does not
            // retry; other IOExceptions reach exec as 606.
            throw new StopRequestException(605, e);
        }
        finally
        {
            if (mSaveFile != null)
            {
                mSaveFile.close();
                mSaveFile = null;
            }
        }
    }
    
    // wap, or net on retry: request one split at a time; otherwise resume from the received offset
    private void setRangeHeader(HttpURLConnection connection) throws StopRequestException
    {
        // The network type here comes from DownloadHelper and is saved on the info as mNetType.
        String netStatus = DownloadHelper.getNetStatus();
        mDownloadInfo.mNetType = netStatus;
        
        if(!TextUtils.isEmpty(netStatus) && 
                (netStatus.contains("wap") || (netStatus.contains("net") && mDownloadInfo.mRetryCnt > 0)) )
        {
            try
            {
                // Bounded range: from the received offset for one split size, clipped to the last
                // byte of a known total. With 1000 received, a split of 500 and a total of 1200,
                // end is 1499 clipped to 1199, giving "bytes=1000-1199". With no total yet, end is
                // split minus 1, so a fresh download asks for "bytes=0-499".
                long start = mDownloadInfo.mReceivedBytes;
                long end = 0;
                
                int splitSize = DownloadSetting.getSplitSizeInBytes(netStatus);
                
                if(mDownloadInfo.mTotalBytes > 0)
                {
                    end = start + splitSize - 1;
                    
                    if(end >= mDownloadInfo.mTotalBytes) 
                    {
                        end = mDownloadInfo.mTotalBytes - 1;
                    }
                }
                else
                {
                    end = splitSize - 1;
                }
                String range = "bytes=" + start + "-" + end;
                connection.addRequestProperty("range", range);
                TLog.d(TAG, "set range header: " + range);
            }
            catch (UnsupportedOperationException e)
            {
                // If the header cannot be added the request goes out with no range.
                e.printStackTrace();
            }
        }
        else
        {
            // Open-ended range from the received offset, e.g. "bytes=1000-"; with nothing received
            // it asks for "bytes=0-", the whole file.
            long start = mDownloadInfo.mReceivedBytes;
            
             String range = "bytes=" + start + "-";
             connection.addRequestProperty("range", range);
             TLog.d(TAG, "set range header: " + range);
         }
        
    }
    
    /**
     * Copies each caller header onto the request; a null request, a null map or an empty map adds
     * nothing, and addRequestProperty keeps earlier values for a repeated key rather than
     * replacing them.
     */
    private void setExtraHeaderParam(HttpURLConnection connection, Map<String, String> headerParams)
    {
        if (null != connection && null != headerParams && headerParams.size() > 0)
        {
            Set<Map.Entry<String, String>> set = headerParams.entrySet();
            for (Map.Entry<String, String> entry : set)
            {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }
    
    
}
