/*
 * Writes tagged log lines to Android's log as one-line JSON-like records, and keeps a logcat child
 * process copying the ALCT lines into files on external storage. Each of v, d, i, w and e checks
 * LEVEL, takes a stack frame and formats it with formatLogInfo. initialize stores the context used
 * for the process name, kills logcat processes left under the app's user and starts a new writer.
 * refreshLogcatProc starts a writer only when none is found. Process lists come from ps output
 * read on helper threads.
 */
package com.beltara.mdp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUtil {

    /**
     * Levels rise with severity, and a message is emitted when LEVEL is at or below its level.
     * With LEVEL at VERBOSE every level is emitted, and NOTHING would silence them all.
     */
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;

    public static final int LEVEL = VERBOSE;

    public static final String SEPARATOR = ",";

    /**
     * 10 × 1024 × 1024 = 10485760 bytes, the size the log folder is trimmed to before each new
     * file.
     */
    private static final long MAX_FOLDER_SIZE = 1024 * 1024 * 10;

    /**
     * Set by initialize; formatLogInfo reads it for the process name on every line.
     */
    private static Context mContext;
    /**
     * The logcat process this class last started; killLogcatProc destroys it and hasLogcatProc
     * checks it.
     */
    private static Process mLogcatProcess = null;

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd'_'HH:mm:ss");

    public static void v(String msg) {
        v(getDefaultTag(), msg);
    }

    /**
     * Frame 3 of the current thread's stack supplies the file, method and line recorded in the
     * message. An empty tag is replaced by ALCT.
     */
    public static void v(String tag, String msg) {
        if (LEVEL <= VERBOSE) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.v(tag, formatLogInfo(stackTraceElement, msg, "Verbose"));
        }
    }

    public static void d(String msg) {
        d(getDefaultTag(), msg);
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.d(tag, formatLogInfo(stackTraceElement, msg, "Debug"));
        }
    }

    public static void i(String msg) {
        i(getDefaultTag(), msg);
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.i(tag, formatLogInfo(stackTraceElement, msg, "Info"));
        }
    }

    public static void w(String msg) {
        w(getDefaultTag(), msg);
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= WARN) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.w(tag, formatLogInfo(stackTraceElement, msg, "Warn"));
        }
    }

    public static void e(String msg) {
        e(getDefaultTag(), msg);
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= ERROR) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag();
            }
            Log.e(tag, formatLogInfo(stackTraceElement, msg, "Error"));
        }
    }

    private static String getDefaultTag() {
        return "ALCT";
    }

    /**
     * Builds one line of the form { "level":"Info","time":...,"message":"..." } with the time in
     * ISO_FORMAT. threadID and lineNumber are written as bare numbers, and the message is appended
     * as given.
     */
    public static String formatLogInfo(StackTraceElement stackTraceElement, String msg, String level) {

        StringBuilder logBuilder = new StringBuilder();
        String processName = SystemInfoUtil.getProcessName(mContext);
        String threadName = Thread.currentThread().getName();
        long threadId = Thread.currentThread().getId();
        String fileName = stackTraceElement.getFileName();
        String methodName = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();

        Date now = DateUtil.now();
        // type 2 formats with DateUtil.ISO_FORMAT
        String nowStr = DateUtil.formatDateTime(now, 2);

        logBuilder
                .append("{ ")
                .append("\"level\":\"").append(level).append("\"").append(SEPARATOR)
                .append("\"time\":\"").append(nowStr).append("\"").append(SEPARATOR)
                .append("\"processName\":\"").append(processName).append("\"").append(SEPARATOR)
                .append("\"threadID\":").append(threadId).append(SEPARATOR)
                .append("\"threadName\":\"").append(threadName).append("\"").append(SEPARATOR)
                .append("\"fileName\":\"").append(fileName).append("\"").append(SEPARATOR)
                .append("\"methodName\":\"").append(methodName).append("\"").append(SEPARATOR)
                .append("\"lineNumber\":").append(lineNumber).append(SEPARATOR)
                .append("\"message\":\"").append(msg).append("\"")
                .append(" } ");

        return logBuilder.toString();
    }

    /**
     * One ps listing is used both to find the app's user and to find the logcat rows to kill, so
     * older writers from that user are gone before the new one starts.
     */
    public static void initialize(Context context) {
        mContext = context;
        List<ProcessInfo> procList = getProcessInfoList(getAllProcess());
        killLogcatProc(procList, context);
        initLog();

    }

    /**
     * A new writer starts only when this class holds no live process and ps shows no logcat for
     * the app's user.
     */
    public static void refreshLogcatProc(Context context) {
        if (!hasLogcatProc(context)) {
            initLog();
        }
    }

    /**
     * Nothing starts unless external storage is mounted. Files go to mdpsdk/log under the external
     * storage root, named logcat plus the current time in yyyy-MM-dd_HH:mm:ss and .txt.
     */
    private static void initLog() {
        if (!isExternalStorageWritable()) {
            return;
        }
        String path = Environment.getExternalStorageDirectory() + "/mdpsdk";
        File appDir = new File(path);

        String logParentPath = appDir + "/log";
        File logDir = new File(logParentPath);
        File logFile = new File(logDir, "logcat" + myLogSdf.format(new Date()) + ".txt");
        // delete the last listed file until the log folder is below the size limit
        while (FileUtil.getFileSize(logDir) > MAX_FOLDER_SIZE) {
            List<File> fileList = FileUtil.listFilesNewestFirst(logDir.getAbsolutePath());
            // The newest-first order makes the last entry the oldest file.
            File oldestFile = fileList.get(fileList.size() - 1);
            oldestFile.delete();
        }

        if (!appDir.exists()) {
            appDir.mkdir();
        }

        if (!logDir.exists()) {
            logDir.mkdir();
        }

        try {
            // Clearing the buffer first, and waiting for it, keeps older entries out of the new
            // file. mLogcatProcess is then replaced by the writer process.
            mLogcatProcess = Runtime.getRuntime().exec("logcat -c");
            mLogcatProcess.waitFor();

            // -v raw writes only the message text. The filter ALCT:D *:S keeps the ALCT tag at
            // debug level and above and silences every other tag.
            String cmd = "logcat -v raw -f " + logFile + " " + "ALCT" + ":D *:S";
            mLogcatProcess = Runtime.getRuntime().exec(cmd);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * One row of ps output: user, pid and parent pid from the first three columns, and the process
     * name from the ninth.
     */
    private static class ProcessInfo {
        public String user;
        public String pid;
        public String ppid;
        public String name;

        @Override
        public String toString() {
            return "user=" + user + " pid=" + pid + " ppid=" + ppid + " name=" + name;
        }
    }


    // drains a process stream, optionally collecting its lines
    private static class StreamReader extends Thread {
        InputStream inputStream;
        List<String> lines;

        StreamReader(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        StreamReader(InputStream inputStream, List<String> lines) {
            this.inputStream = inputStream;
            this.lines = lines;
        }

        @Override
        public void run() {
            try {
                InputStreamReader ir = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(ir);
                String line = null;

                while ((line = reader.readLine()) != null) {
                    // A reader built without a list still reads to the end, which only drains the
                    // stream.
                    if (lines != null) lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If no ps row carries the package name, getAppUser returns null and no row's user matches.
     * Then only the held process is destroyed.
     */
    private static void killLogcatProc(List<ProcessInfo> procInfoList, Context context) {
        if (mLogcatProcess != null) {
            mLogcatProcess.destroy();
        }
        String appProcUserName = getAppUser(context.getPackageName(), procInfoList);
        for (ProcessInfo procInfo : procInfoList) {
            if (procInfo.name.toLowerCase().equals("logcat") && procInfo.user.equals(appProcUserName)) {
                android.os.Process.killProcess(Integer.parseInt(procInfo.pid));
            }
        }
    }

    /**
     * Returns the user of the first row whose name equals the package name exactly, or null when
     * no row does.
     */
    private static String getAppUser(String appName, List<ProcessInfo> procInfoList) {
        String appProcUserName = null;
        for (ProcessInfo procInfo : procInfoList) {
            if (procInfo.name.equals(appName)) {
                appProcUserName = procInfo.user;
                break;
            }
        }
        return appProcUserName;
    }

    // skips the header line of the ps output and keeps rows with nine columns
    private static List<ProcessInfo> getProcessInfoList(List<String> allProcessList) {
        List<ProcessInfo> procInfoList = new ArrayList<ProcessInfo>();
        for (int n = 1; n < allProcessList.size(); ++n) {
            String line = allProcessList.get(n);
            // Splitting on single spaces leaves empty strings where spaces repeat; dropping them
            // turns "a  b" into the two columns a and b.
            String parts[] = line.split(" ");
            List<String> columns = new ArrayList<String>();
            for (String s : parts) {
                if (!"".equals(s)) columns.add(s);
            }
            // Rows with any other column count are skipped, so a row with a spaced name or an
            // extra column leaves its process out of the list.
            if (columns.size() == 9) {
                ProcessInfo pi = new ProcessInfo();
                pi.user = columns.get(0);
                pi.pid = columns.get(1);
                pi.ppid = columns.get(2);
                pi.name = columns.get(8);
                procInfoList.add(pi);
            }
        }
        return procInfoList;
    }

    private static List<String> getAllProcess() {
        List<String> out = new ArrayList<String>();
        Process ps = null;
        try {
            ps = Runtime.getRuntime().exec("ps");
            // Both streams are drained on their own threads so ps cannot stall on a full pipe
            // before waitFor returns, and both are joined so every row is in the list. On failure
            // the list is returned as it stands, possibly empty, and the error is only logged.
            StreamReader es = new StreamReader(ps.getErrorStream());
            StreamReader os = new StreamReader(ps.getInputStream(), out);
            es.start();
            os.start();
            int result = ps.waitFor();
            es.join();
            os.join();
            if (result != 0) {
                Log.e("ContentValues", "getAllProcess process.waitFor() != 0");
            }
        } catch (Exception e) {
            Log.e("ContentValues", "getAllProcess failed", e);
        } finally {
            try {
                ps.destroy();
            } catch (Exception e) {
                Log.e("ContentValues", "getAllProcess failed", e);
            }
        }
        return out;
    }

    private static boolean hasLogcatProc(Context context) {
        // A process held by this class counts as running without consulting ps until it exits;
        // exitValue throws while it runs (Process.isAlive needs API 26).
        if (mLogcatProcess != null) {
            try {
                mLogcatProcess.exitValue();
            } catch (IllegalThreadStateException e) {
                return true;
            }
        }

        // When no held process is live, ps decides. Logcat rows under the app's user are matched
        // the same way killLogcatProc matches them.
        List<ProcessInfo> procInfoList = getProcessInfoList(getAllProcess());
        String appProcUserName = getAppUser(context.getPackageName(), procInfoList);
        for (ProcessInfo procInfo : procInfoList) {
            if (procInfo.name.toLowerCase().equals("logcat") && procInfo.user.equals(appProcUserName)) {
                return true;
            }
        }
        return false;
    }
}
