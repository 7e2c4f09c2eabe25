/*
 * Covers LogUtil's logcat writer and ClearLocalCacheTask's handling of log files under mdpsdk/log
 * on external storage. Each test mounts storage, creates log files of chosen size and age by
 * backdating their modification time, and then checks which files survive and what the server
 * received. The writer runs as a separate process, so hasLogcatFile polls the folder rather than
 * checking it once.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.beltara.mdp.task.ClearLocalCacheTask;
import com.beltara.mdp.util.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

public class LogJobsTest extends LibraryTestBase {

    private File logDir;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logDir = new File(Environment.getExternalStorageDirectory(), "mdpsdk/log");
    }

    /**
     * hoursAgo backdates lastModified, which is what orders files by age: a file 3 hours back is
     * older than one 2 hours back.
     */
    private File logFile(String name, String text, long hoursAgo) throws Exception {
        logDir.mkdirs();
        File file = new File(logDir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(System.currentTimeMillis() - hoursAgo * 3600_000L);
        return file;
    }

    private void deleteLogFiles() {
        for (File file : logDir.listFiles()) {
            file.delete();
        }
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, for a logcat*.txt file from the writer
     * process. list() is null until the folder exists.
     */
    private boolean hasLogcatFile() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String[] names = logDir.list();
            if (names != null) {
                for (String name : names) {
                    if (name.startsWith("logcat") && name.endsWith(".txt")) {
                        return true;
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void writerStartsAndFolderIsCutBelowCapOldestFirst() throws Exception {
        // Two 6 MiB files make 12 MiB. initialize deletes the three-hour-old file and keeps the
        // two-hour-old one, so cutting stops once the folder is under a cap between 6 and 12 MiB.
        String sixMegabytes = "x".repeat(6 * 1024 * 1024);
        File oldest = logFile("a.txt", sixMegabytes, 3);
        File older = logFile("b.txt", sixMegabytes, 2);

        LogUtil.initialize(context);
        assertFalse(oldest.exists());
        assertTrue(older.exists());
        assertTrue(hasLogcatFile());

        // LogUtil.e logs a JSON line under the given tag, and the newest ALCT entry must carry
        // level Error and the message.
        LogUtil.e("ALCT", "boom");
        String line = ShadowLog.getLogsForTag("ALCT").get(ShadowLog.getLogsForTag("ALCT").size() - 1).msg;
        assertTrue(line.contains("\"level\":\"Error\"") && line.contains("\"message\":\"boom\""));
    }

    @Test
    public void refreshStartsWriterOnlyWhenNoneRuns() throws Exception {
        LogUtil.initialize(context);
        assertTrue(hasLogcatFile());
        // Reads the private static mLogcatProcess by reflection. A refresh while that writer is
        // alive must keep the same Process object.
        Field process = LogUtil.class.getDeclaredField("mLogcatProcess");
        process.setAccessible(true);
        Process writer = (Process) process.get(null);
        LogUtil.refreshLogcatProc(context);
        assertSame(writer, process.get(null));

        // a writer that has died is replaced
        writer.destroy();
        writer.waitFor();
        // Deleting the files first means any logcat file found afterwards was written by the
        // replacement writer.
        deleteLogFiles();
        LogUtil.refreshLogcatProc(context);
        assertTrue(hasLogcatFile());

        deleteLogFiles();
        // A null field, as before any initialize, also makes refresh start a writer.
        process.set(null, null);
        LogUtil.refreshLogcatProc(context);
        assertTrue(hasLogcatFile());
    }

    @Test
    public void oldestLogIsUploadedAndDeleted() throws Exception {
        signIn();
        File first = logFile("first.txt", "first line\nsecond line", 3);
        // With only one file in the folder, nothing is uploaded and the file stays.
        new ClearLocalCacheTask(context).execute();
        drain();
        assertTrue(first.exists());
        assertTrue(server.logs().isEmpty());

        File second = logFile("second.txt", "later", 2);
        // Once a newer file exists, the oldest is uploaded with a newline added after its last
        // line and then deleted.
        new ClearLocalCacheTask(context).execute();
        drain();
        assertFalse(first.exists());
        assertEquals(Collections.singletonList("first line\nsecond line\n"), server.logs());

        // 20000 lines of 10 characters joined by 19999 newlines make 219999 bytes, and at four
        // hours this file is the oldest. It is deleted, yet the server still holds one log, so it
        // went without upload while second.txt is kept.
        File large = logFile("large.txt", String.join("\n", Collections.nCopies(20000, "0123456789")), 4);
        new ClearLocalCacheTask(context).execute();
        drain();
        assertFalse(large.exists());
        assertTrue(second.exists());
        assertEquals(1, server.logs().size());
    }
}
