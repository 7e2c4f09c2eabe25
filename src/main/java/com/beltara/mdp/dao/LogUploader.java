/*
 * Uploads log files from the mdpsdk/log folder on external storage to the server, one file per
 * call, oldest first, and deletes files the server has accepted. uploadLogs picks the oldest .txt
 * file. UploadLogFileTask reads and Base64-encodes it off the main thread. uploadLogContent wraps
 * the text as a data URI in a request, and UploadLogTask sends it and deletes the file on success.
 * The tasks run in that order and share uploadedLogPath, which the first sets and the second reads
 * to know which file to delete.
 */
package com.beltara.mdp.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.beltara.mdp.remote.UploadLogProxy;
import com.beltara.mdp.request.UploadLogRequest;
import com.beltara.mdp.response.CommonResponse;
import com.beltara.mdp.util.Base64Encoder;
import com.beltara.mdp.util.FileUtil;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.StringUtil;

import java.io.File;
import java.util.List;

public class LogUploader {

    private Context context;

    /**
     * Set in UploadLogFileTask.doInBackground and read by both onPostExecute methods; a later
     * uploadLogs call overwrites it.
     */
    private String uploadedLogPath;

    public LogUploader(Context context) {
        this.context = context;
    }

    /**
     * Computed once, when the class is loaded, from the external storage root.
     */
    private static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/mdpsdk/log";


    public void uploadLogs(){

        LogUtil.i("ALCT","logPath is: "+LOG_DIR);
        File logPath = new File(LOG_DIR);

        if (logPath.isDirectory()) {
            // Index 0 is the oldest entry. The upload needs at least two entries, so with a single
            // file nothing is sent, and the newest entry is never the one chosen.
            List<File> logFiles = FileUtil.listFilesOldestFirst(LOG_DIR);
            if (logFiles != null && logFiles.size() > 1) {
                int count = logFiles.size();
                LogUtil.i("ALCT","log file count: " + count);
                //不处理文件夹，只处理txt文件
                if (!logFiles.get(0).isDirectory() && logFiles.get(0).getName().endsWith(".txt")) {

                    LogUtil.i("ALCT","Begin upload log: " + logFiles.get(0).getName());

                    UploadLogFileTask uploadLogFileTask = new UploadLogFileTask(logFiles);
                    uploadLogFileTask.execute();
                }
            }
        }
    }


    private class UploadLogFileTask extends AsyncTask<String, Integer, String> {

        private List<File> logFiles;

        public UploadLogFileTask(List<File> logFiles) {
            this.logFiles = logFiles;
        }

        @Override
        protected String doInBackground(String... params) {

            // Records which file was read so that the delete step after the upload targets the
            // same file.
            uploadedLogPath = LOG_DIR + "/" + logFiles.get(0).getName();

            // Reading and encoding run off the main thread; getBytes() uses the platform default
            // charset.
            return Base64Encoder.encode(FileUtil.readFile(logFiles.get(0)).getBytes());
        }

        @Override
        protected void onPostExecute(String logBase64String) {

            // A null or empty encoded result means there is nothing to send, so the file is
            // deleted instead of uploaded.
            if(StringUtil.isNullOrEmpty(logBase64String)){
                LogUtil.i("ALCT","log file " + logFiles.get(0).getName() +" is empty, begin to delete the empty log file...");
                if(FileUtil.deleteFile(logFiles.get(0))){
                    LogUtil.i("ALCT","Delete empty file "+uploadedLogPath+" successfully");
                }else{
                    LogUtil.i("ALCT","Delete empty file "+uploadedLogPath+" failed");
                }
            }else{
                // The number of listed files is passed on so the result handler can tell whether
                // the uploaded file was the only one.
                uploadLogContent(logFiles.size(),logBase64String);
            }
        }

    }

    private void uploadLogContent(int logFileCount, String logFileContent){

        // The token is checked only after the file has been read; without one the file stays and
        // is picked again on the next call.
        boolean tokenExist = TokenUtil.isTokenExist(context);
        if (!tokenExist) {
            LogUtil.i("ALCT","token is null or empty, does not upload");
            return;
        }

        // The Base64 body is sent as a text/plain data URI rather than bare Base64.
        String encodedString = "data:text/plain;base64,"+ logFileContent;
        UploadLogRequest uploadLogRequest = new UploadLogRequest(encodedString, new CollectConfig().getUploadParam(context));

        UploadLogTask uploadLogTask = new UploadLogTask(logFileCount);

        uploadLogTask.execute(uploadLogRequest);

    }

    private class UploadLogTask extends AsyncTask<UploadLogRequest, Integer, CommonResponse> {

        private int logFileCount;

        private UploadLogTask(int logFileCount) {
            this.logFileCount = logFileCount;
        }

        @Override
        protected CommonResponse doInBackground(UploadLogRequest... params) {
            LogUtil.i("ALCT","LogFileUtil --- UploadLogToServerTask...doInBackground");

            return UploadLogProxy.uploadLog(context,params[0]);
        }

        @Override
        protected void onPreExecute() {
            LogUtil.i("ALCT","LogFileUtil --- UploadLogToServerTask...onPreExecute");
        }


        @Override
        protected void onPostExecute(CommonResponse uploadLogResponse) {
            LogUtil.i("ALCT","LogFileUtil --- UploadLogToServerTask...onPostExecute");
            // 返回 null 表示上传成功
            if (null == uploadLogResponse || !uploadLogResponse.hasError()) {
                LogUtil.i("ALCT","LogFileUtil --- UploadLogToServer succeed");

                // logFileCount is the listing size taken in uploadLogs, not a fresh count.
                if(logFileCount == 1){
                    LogUtil.i("ALCT","LogFileUtil --- Only one log file, do not delete");
                    return;
                }

                File uploadedLogFile = new File(uploadedLogPath);
                LogUtil.d("ALCT","Prepare to delete log file: "+uploadedLogPath);

                if(FileUtil.deleteFile(uploadedLogFile)){
                    LogUtil.i("ALCT","Delete file "+uploadedLogPath+" successfully");
                }else{
                    LogUtil.i("ALCT","Delete file "+uploadedLogPath+" failed");
                }
            } else {
                LogUtil.e("ALCT","LogFileUtil --- UploadLogToServer failed");
                // uploadLogResponse is non-null here, because a null response takes the success
                // branch. Only this error code deletes the file after a failed upload; any other
                // error leaves it to be tried again as the oldest file.
                if("SS000002".equals(uploadLogResponse.getErrorCode())){
                    LogUtil.e("ALCT","LogFileUtil --- Log file is too large, delete it.");
                    File uploadedLogFile = new File(uploadedLogPath);

                    if(FileUtil.deleteFile(uploadedLogFile)){
                        LogUtil.i("ALCT","Delete file "+uploadedLogPath+" successfully");
                    }else{
                        LogUtil.i("ALCT","Delete file "+uploadedLogPath+" failed");
                    }
                }
            }
        }

    }


}
