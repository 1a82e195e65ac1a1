/*
 * Fetches extra game resources listed in a remote settings file, then records each verified file
 * in DatabaseManager. onCreate() records whether external storage is mounted. getDynamicUpdate()
 * picks the root folder, wipes it when the app version changed, downloads the settings list and
 * fills bigFileInfos and totalSize. downDynamicUpdate() then reuses that shared state on a new
 * thread: it sends one ranged request per data URL and splits the reply into the listed files in
 * writeFile(). Because that state lives in fields, the call order must be onCreate, then
 * getDynamicUpdate, then downDynamicUpdate.
 */
package com.dorbebex.platform.plugin.dynamic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.net.FileHttpClient;
import com.dorbebex.common.net.HttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.utils.EncryptUtil;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetDynamic;
import com.dorbebex.platform.entity.response.ResponseInit;
import com.dorbebex.platform.impl.FileDownloadResponse;
import com.dorbebex.platform.node.INodeDynamicUpdate;
import com.dorbebex.platform.node.INodeGameLife;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * game push down plugin, downloads additional game resources listed by the update settings
 */
public class DynamicUpdateImpl implements INodeDynamicUpdate, INodeGameLife.OnCreate {
	
    /**
     * These keys are passed as the result message, so callers can tell a network failure, a failed
     * local write and missing storage apart.
     */
    public static final String NET_ERROR = "networkAnomaly";
    public static final String WRITE_FILE_FAILED = "write_file_failed";
    public static final String NO_SDCARD = "lowDisk";

    /**
     * Keyed by the full data URL after the root prefix is added. Each entry collects the byte
     * ranges of every small file stored in that URL.
     */
    private HashMap<String, BigFileInfo> bigFileInfos = new HashMap<String, BigFileInfo>();
    private DatabaseManager dbManager;
    /**
     * Set only in onCreate; until then it stays false, and getDynamicUpdate reports NO_SDCARD.
     */
    private boolean hasSDCard;
    private String rootPath;
    private String settingPath;
    private long totalSize;
    private String dynamicRootUrl;
    /**
     * True when the configured address names a .settings file. This selects the five-field line
     * format and a separate size lookup before each download.
     */
    private boolean newDynamic;
    private long currentSize;
    /**
     * Rebuilds the header of one multipart/byteranges part. Its UTF-8 byte length is the number of
     * bytes skipped before each file's data.
     */
    private String partHeaderFormat = "\r\n--%s\r\nContent-Type: application/octet-stream\r\nContent-Range: bytes %s/%s\r\n\r\n";
    /**
     * The full size of the remote data file, which goes into the Content-Range of each part
     * header. It is kept across URLs and only replaced by the response length while it is still
     * zero.
     */
    long fileTotalSize;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void getDynamicUpdate(Activity activity, String fileName, Callback<ResultGetDynamic> callback) {
		// getExternalFilesDir returns null when external storage is unavailable, so the code falls
		// back to internal storage. Either way rootPath ends with "/".
		File file = activity.getExternalFilesDir(fileName); 
		if(file != null){
			rootPath = file.getAbsolutePath() + "/";
		}else{
			rootPath = activity.getFilesDir().getAbsolutePath() + "/" + fileName + "/";
		}
        // rootPath already ends with "/", so this yields "//URL", which java.io.File reduces to a
        // single separator.
        settingPath = rootPath + "/URL/setting.txt";
        //version check
        String versionPath = rootPath + "/version.txt";
        String version = FileUtils.readFile(versionPath);
        String oldVersion = null;
        // Only the first line of version.txt holds the version name from the previous run.
        if(version != null) {
            String[] temp = version.split("\n");
            if(temp.length > 0){
                oldVersion = temp[0];
            }
        }
        String currentVersion = "" + Utils.getVersionName(activity);
        // A missing version file or a different version name deletes the whole root. Database rows
        // survive the wipe, but the exists() check in parseSetting still forces those files to be
        // fetched again.
        if(!currentVersion.equals(oldVersion)) {
            FileUtils.deleteFile(rootPath);
        }
        // Written after the possible wipe, so the new version file is not deleted with the old
        // resources.
        FileUtils.writeFile(versionPath, currentVersion, false);
        final ResultGetDynamic result = new ResultGetDynamic();
        // The storage check comes after the version handling, so the wipe and the rewrite have
        // already happened when this failure is reported.
        if(!hasSDCard) {
            result.setMessage(NO_SDCARD);
            result.setCode("-1");
            result.success(false);
            callback.onFinish(result);
            return;
        }
        getDynamicUpdate(activity, result, callback);
    }

    public void getDynamicUpdate(final Activity activity, final ResultGetDynamic resultGetDynamic, final Callback<ResultGetDynamic> callback) {
        // Set before any early return, so the caller receives the resource path even when there is
        // nothing to download.
        resultGetDynamic.setDynamicResPath(rootPath);
        File dir = new File(rootPath);
        // A plain file at the root path would block mkdirs, so it is removed first.
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        ResponseInit.UpdateInfo update = HonorSDK.api().getResponseInit().getUpdate();
		// A missing update entry, or any type other than 0, counts as success with nothing to
		// fetch.
		if (update == null) {
			
			resultGetDynamic.success(true);
            callback.onFinish(resultGetDynamic);
            return;
		}
        if(update.getType() != 0) {
            resultGetDynamic.success(true);
            callback.onFinish(resultGetDynamic);
            return;
        }
        // Reset on each call so that calling it again does not add sizes or ranges to those of an
        // earlier list.
        this.totalSize = 0;
        bigFileInfos.clear();
        String setting = update.getAddress();
        // For example, "base/pack/a.settings" gives the root "base/pack". A bare "base" stays the
        // root, and "base/list.settings" is fetched as the list.
        if(setting.endsWith(".settings")) {
            newDynamic = true;
            dynamicRootUrl = setting.substring(0, setting.lastIndexOf("/"));
        }else{
            newDynamic = false;
            dynamicRootUrl = setting;
            setting = setting + "/list.settings";
        }
        HttpClient.getFileHttpClient().downloadFile(setting, new ResponseHandler<FileDownloadResponse>() {
            @Override
            public void onFinish(FileDownloadResponse response) {
                // The failure path posts to the UI thread itself, so it does not depend on which
                // thread this handler runs on.
                if(!response.success()) {
                    notifyDownDynamicFailed(activity, resultGetDynamic, callback, NET_ERROR);
                    HonorSDK.tool().reportLog(activity, "getDynamicUpdate1:\n" + response.getErrorMsg());
                    return;
                }
                if(!response.writeFile(settingPath)) {
                    notifyDownDynamicFailed(activity, resultGetDynamic, callback, WRITE_FILE_FAILED);
                    HonorSDK.tool().reportLog(activity, "getDynamicUpdate2:" + WRITE_FILE_FAILED);
                    return;
                }
                // The settings file must be on disk before parsing, because parseSetting reads it
                // back from settingPath.
                parseSetting(activity, resultGetDynamic, callback);
            }
        });
    }

    private void notifyDownDynamicFailed(Activity activity, final ResultGetDynamic resultGetDynamic, final Callback<ResultGetDynamic> callback, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultGetDynamic.success(false);
                resultGetDynamic.setMessage(msg);
                callback.onFinish(resultGetDynamic);
            }
        });
    }

    /**
     * Reads one "|"-separated entry per line and stops at the first blank line. The new format is
     * hash|name|offset|size|url, and the old one is field1 hash, field2 name, field3 size, with
     * the name also used as the URL. Files that are already valid are skipped, and the rest are
     * grouped by URL.
     */
    private void parseSetting(Activity activity, final ResultGetDynamic resultGetDynamic, final Callback<ResultGetDynamic> callback) {
        try {
            String encoding="UTF-8";
            File file=new File(settingPath);
            InputStreamReader read = new InputStreamReader(new FileInputStream(file),encoding);
            BufferedReader bufferedReader = new BufferedReader(read);
            dbManager = DatabaseManager.getInstance(activity);
            String line;
            while((line = bufferedReader.readLine()) != null) {
                if("".equals(line.trim())){
                    break;
                }
                String[] temp = line.split("\\|");
                // Lines with fewer than three fields are ignored and do not stop the scan.
                if(temp.length < 3) continue;
                String hash, fileName, url;
                long offset=0;
                if(newDynamic) {
                    hash = temp[0];
                    fileName = temp[1];
                    // Byte offset of this file inside the shared data file; it stays 0 in the old
                    // format, where each file is its own URL.
                    offset = Long.valueOf(temp[2]);
                    url = temp[4];
                }else{
                    hash = temp[1];
                    fileName = temp[2];
                    url = fileName;
                }
                // The trailing CR/LF is removed before the check, and an entry whose path resolves
                // outside the root, such as "../x", is skipped.
                if(!isInsideRoot(rootPath + fileName.replaceAll("\r|\n", ""))) {
                    continue;
                }
                File smallFile = new File(rootPath + "/" + fileName);
                // A file counts as done only if it exists and its hash matches the database row; a
                // missing file is downloaded again even when a row exists.
                if(smallFile.exists()) {
                    if(hash.equals(dbManager.selectHash(fileName))) {
                        continue;
                    }
                }
                String dbName = fileName.replaceAll("\r|\n", "");
                // The old row is removed before downloading. It comes back only after writeFile
                // verifies the MD5, so an interrupted download leaves no stale hash.
                dbManager.delete(dbName);
                // Parsed as an int, so one file's size must fit in an int, while the running total
                // is a long.
                int fileSize = Integer.valueOf(temp[3]);
                totalSize += fileSize;
                String bigFileUrl = dynamicRootUrl + "/" + url;
                // Entries that share a URL are merged into one BigFileInfo, so a single request
                // with several ranges fetches them all.
                BigFileInfo info = bigFileInfos.get(bigFileUrl);
                if(info == null) {
                    info = new BigFileInfo();
                }
                info.parse(bigFileUrl, dbName, rootPath + dbName, offset, fileSize, hash);
                bigFileInfos.put(bigFileUrl, info);
            }
            bufferedReader.close();
        }catch (Exception e) {
            HonorSDK.tool().reportLog(activity, "parseSetting1:\n" + Utils.getStackTrace(e));
            notifyDownDynamicFailed(activity, resultGetDynamic, callback, e.getMessage());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultGetDynamic.success(true);
                // A total of 0 means every listed file is already present and verified.
                resultGetDynamic.setTotalSize(totalSize);
                callback.onFinish(resultGetDynamic);
            }
        });
}

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
     * such as "res2" from matching the root "res" and also rejects the root itself.
     */
    private boolean isInsideRoot(String path) throws IOException {
        String base = new File(rootPath).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    @Override
    public void downDynamicUpdate(final Activity activity, final Callback<ResultDownload> callback) {
        // Runs on a new thread and iterates bigFileInfos as left by the last getDynamicUpdate, so
        // that call must have finished successfully first.
        new Thread() {
            @Override
            public void run() {
                final ResultDownload resultDownload = new ResultDownload();
                try {
                    currentSize = 0;
                    resultDownload.setTotalSize(totalSize);
                    dbManager = DatabaseManager.getInstance(activity);
                    for (String url : bigFileInfos.keySet()) {
                        final BigFileInfo info = bigFileInfos.get(url);
                        // Only spaces are percent-encoded; other characters are used as they
                        // appear in the settings file.
                        url = url.replace(" ", "%20");
                        if (newDynamic) {
                            // A separate connection reads the full remote size for the part
                            // headers. HttpURLConnection reports -1 when the length is unknown,
                            // and any exception becomes NET_ERROR.
                            try {
                                URL connectionUrl = new URL(url);
                                HttpURLConnection conn = (HttpURLConnection) connectionUrl.openConnection();
                                fileTotalSize = conn.getContentLength();//根据响应获取文件大小
                                conn.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw new RuntimeException(NET_ERROR);
                            }
                        }
                        HttpConfig config = FileHttpClient.getDefault();
                        // The Range header lists every range, for example "bytes=100-149,0-99".
                        // When a server answers several ranges it sends multipart/byteranges,
                        // which writeFile then splits.
                        config.addHeader("Range", "bytes=" + info.ranges);
                        FileHttpClient client = new FileHttpClient(config);
                        final FileDownloadResponse response = new FileDownloadResponse();
                        client.downloadFileSync(url, response);
                        if(!response.success()) {
                            throw new RuntimeException(response.getErrorMsg());
                        }
                        if(fileTotalSize == 0) {
                            fileTotalSize = response.getContentLength();
                        }
                        writeFile(activity, response, info, fileTotalSize, callback);
                    }
                } catch (final Exception e) {
                    HonorSDK.tool().reportLog(activity, "downForceUpdate2:\n" + Utils.getStackTrace(e));
                    resultDownload.success(false);
                    resultDownload.setMessage(e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(resultDownload);
                        }
                    });
                }
            }
        }.start();
    }

    private void writeFile(Activity activity, FileDownloadResponse response, BigFileInfo info, long fileTotalSize, final Callback<ResultDownload> callback) throws Exception{
        //获取数据以文件流的形式
        InputStream content = response.body().getInputStream();
        // Taken from a content type such as "multipart/byteranges; boundary=XYZ", which gives
        // "XYZ". Without a boundary no header bytes are skipped and the body is taken as raw data.
        String boundary = null;
        String contentType = response.getContentType();
        if(contentType != null) {
            String[] array = contentType.split(";");
            for(int i = 0; i < array.length; i++) {
                String value = array[i].trim();
                if(value.startsWith("boundary=")) {
                    boundary = value.split("=")[1].trim();
                }
            }
        }
        // cacheLength counts bytes from the last read that are not yet used. They sit at
        // cache[count - cacheLength, count), so leftover data can pass into the next file.
        int cacheLength = 0;
        int count = 0;
        int size = 4096;
        byte[] cache = new byte[size];
        // Parts are consumed in the order of smallFileInfos, which is the same order the ranges
        // were written in the Range header.
        for(SmallFileInfo smallFileInfo : info.smallFileInfos){
            String hash = smallFileInfo.hash;
            int smallFileInfoSize = smallFileInfo.size;
            String smallFileInfoPath = smallFileInfo.smallFileInfoPath;
            File smallFile = new File(smallFileInfoPath);
            //保存文件的目录
            smallFile.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(smallFile);
            int skipHeadLength = 0;
            if(boundary != null) {
                // The header length is worked out per file because the range text changes its
                // length.
                String partHeader = String.format(partHeaderFormat, boundary, smallFileInfo.range, fileTotalSize);
                skipHeadLength = partHeader.getBytes("utf-8").length;
            }
            // Leftover bytes first use up the next header. For example, with 50 leftover bytes and
            // an 80-byte header, all 50 are dropped and 30 remain to skip in the next read.
            if(cacheLength > 0) {
                int temp = Math.min(skipHeadLength, cacheLength);
                cacheLength -= temp;
                skipHeadLength -= temp;
            }
            int currentSize = 0;
            if(cacheLength > 0) {
                // the rest of the previous read still belongs to this file
                int temp = Math.min(cacheLength, smallFileInfoSize);
                os.write(cache, count - cacheLength, temp);
                cacheLength -= temp;
                currentSize += temp;
                this.currentSize += temp;
            }
            // Example: a 10000-byte file behind an 80-byte header. The first 4096-byte read writes
            // 4016 bytes from offset 80, and later reads write whole buffers. The last read writes
            // only what is still needed, and the rest stays in cacheLength for the next file.
            while(smallFileInfoSize > currentSize) {
                count = content.read(cache);
                if(count == -1) break;
                int smallFileLength = count - skipHeadLength;
                int temp = Math.min(smallFileInfoSize - currentSize, smallFileLength);
                os.write(cache, skipHeadLength, temp);
                cacheLength = smallFileLength - temp;
                currentSize += temp;
                this.currentSize += temp;
                // A new result object is built for each progress post because the Runnable runs
                // later on the UI thread.
                final ResultDownload resultDownload = new ResultDownload();
                resultDownload.setTotalSize(totalSize);
                resultDownload.setCurrentSize(this.currentSize);
                resultDownload.success(true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(resultDownload);
                    }
                });
                skipHeadLength = 0;
            }
            os.close();
            // On a mismatch the stream is closed and an IOException stops the run. The written
            // file stays on disk without a database row, so the next parseSetting fetches it
            // again.
            String md5 = EncryptUtil.getFileMD5(smallFile);
            if(!md5.equals(smallFileInfo.hash)) {
                String msg = "md5 verify error:origin=" + smallFileInfo.hash + ";current=" + md5 + ";file_name="+smallFileInfo.smallFileInfoName;
                content.close();
                throw new IOException(msg);
            }
            //add to db
            ContentValues cv = new ContentValues();
            cv.put("file", smallFileInfo.smallFileInfoName);
            cv.put("hash", hash);
            cv.put("v", 1);
            dbManager.insert(cv);
        }
        // The response is closed only after every part of this URL has been read.
        response.close();
}

    @Override
    public void repairDynamicUpdate(Activity activity) {
        // Deleting the whole root, including version.txt and every resource, makes the next check
        // treat all files as missing.
        FileUtils.deleteFile(rootPath);
        restartApp(activity);
    }

    /**
     * Launches the app's own start intent with CLEAR_TOP and CLEAR_TASK, then kills the current
     * process, so the app starts again in a fresh process.
     */
    private void restartApp(Activity activity){
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * One remote data file plus the files cut from it. ranges builds up the Range header value as
     * entries are added.
     */
    class BigFileInfo {
        public String bigFileUrl;
        public String ranges;
        public ArrayList<SmallFileInfo> smallFileInfos = new ArrayList<DynamicUpdateImpl.SmallFileInfo>();

        public BigFileInfo parse(String bigFileUrl, String smallFileInfoName, String smallFileInfoPath, long offset, int fileInfoSize, String hash) {
            this.bigFileUrl = bigFileUrl;
            // An inclusive range: offset 100 with size 50 gives "100-149", and a second entry at 0
            // with size 100 makes ranges "100-149,0-99".
            String range = offset + "-" + (offset + fileInfoSize - 1);
            if(ranges == null) {
                ranges = range;
            }else{
                ranges = ranges + "," + range;
            }
            SmallFileInfo info = new SmallFileInfo();
            info.size = fileInfoSize;
            info.smallFileInfoPath = smallFileInfoPath;
            info.hash = hash;
            info.range = range;
            info.smallFileInfoName = smallFileInfoName;
            smallFileInfos.add(info);
            return this;
        }
    }

    /**
     * One output file: size is its byte count, range matches its part header, and hash is the
     * expected MD5.
     */
    class SmallFileInfo {
        public int size;
        public String hash;
        public String range;
        public String smallFileInfoName;
        public String smallFileInfoPath;
    }
}
