/*
 * Static helpers for local files and images: gathering every regular file below a directory,
 * optionally ordered by modification time, summing sizes recursively, reading text as UTF-8,
 * deleting, saving a bitmap as a JPEG under the external storage camera folder, and fetching a
 * bitmap over HTTP. The two listing methods share collectFiles and differ only in their
 * comparator. Failures of the types each method catches are logged and reported through the return
 * value, an empty or partial string, false or null, rather than thrown.
 */
package com.beltara.mdp.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * File utils
 */

public class FileUtil {


    /**
     * List files, the file list is sorting with modified date DESC.
     *
     * @param dirPath dir path which will list children files.
     * @return files
     */
    public static List<File> listFilesNewestFirst(String dirPath) {
         // The list holds only regular files from every depth below dirPath, never directories; a
         // missing path or a plain file path gives an empty list, returned unsorted.
         List<File> files = collectFiles(dirPath, new ArrayList<File>());
        if (files != null && files.size() > 0) {
            // Returns 1 when file1 is older, so older files sort later: times 100 and 200 order as
            // the 200 file, then the 100 file. Collections.sort is stable, so equal times keep
            // their collection order.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return compareFiles(file1, file2);
                }

                private int compareFiles(File file1, File file2) {
                    if (file1.lastModified() < file2.lastModified()) {
                        return 1;
                    } else if (file1.lastModified() == file2.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }

        return files;
    }

    /**
     * Walks depth first, appending each non-directory entry to the caller's list and returning
     * that same list, so recursion fills one shared result; order within a directory is whatever
     * listFiles gives. A null from listFiles, as for an unreadable directory, is skipped.
     */
    public static List<File> collectFiles(String dirPath, List<File> files) {
        File file = new File(dirPath);
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for(File childFile : subFiles) {
                    if (childFile.isDirectory()) {
                        collectFiles(childFile.getAbsolutePath(), files);
                    } else {
                        files.add(childFile);
                    }
                }
            }
        }

        return files;
    }


    /**
     * List files, the file list is sorting with modified date ASC.
     *
     * @param dirPath dir path which will list children files.
     * @return files
     */
    public static List<File> listFilesOldestFirst(String dirPath) {
        List<File> files = collectFiles(dirPath, new ArrayList<File>());
        if (files != null && files.size() > 0) {
            // Mirror of the newest-first comparator: 1 when file1 is newer, so times 200 and 100
            // order as the 100 file, then the 200 file.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return compareFiles(file1, file2);
                }

                private int compareFiles(File file1, File file2) {
                    if (file1.lastModified() > file2.lastModified()) {
                        return 1;
                    } else if (file1.lastModified() == file2.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }

        return files;
    }

    /**
     * Sums the lengths of all regular files at any depth; a directory's own length is not counted
     * and a missing file gives 0. Example: files of 3 and 5 bytes plus a subdirectory holding a
     * 2-byte file yield 10.
     */
    public static long getFileSize(File file) {
        long result = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles != null) {
                    for (File childFile : childFiles) {
                        result += getFileSize(childFile);
                    }
                }
            } else {
                result = file.length();
            }
        }

        return result;
    }

    public static String readFile(File file) {
        StringBuilder result = new StringBuilder();

        try (FileInputStream inputStream = new FileInputStream(file)) {

            //Get the text file
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    
            String line;   
            while ((line = bufferedreader.readLine()) != null) {  
                // readLine drops each terminator and "\n" is re-added after every line, the last
                // included, so "a\r\nb" reads back as "a\nb\n" and an empty file as "".
                result.append(line).append("\n");
            }

        } catch (OutOfMemoryError error) {
            // On any caught failure the text read before it is returned, so a partial read looks
            // the same as a complete one to the caller.
            LogUtil.e("ALCT", "The File is too large, not read it.");
        } catch (FileNotFoundException fNotFE) {
            LogUtil.e("ALCT", "The File doesn't not exist.");
        } catch (Exception e) {
            LogUtil.e("ALCT", "getFileContent failed, error message: " + e.getMessage());
        }

        return result.toString();
    }


    public static boolean deleteFile(File file) {
        boolean result = false;
        if (file != null) {
            try {
                // File.delete removes only files and empty directories; a non-empty directory or a
                // missing file gives false without throwing.
                result = file.delete();
            } catch (Exception e) {
                LogUtil.e("ALCT", "Delete file " + file.getName() + " failed, error message: " + e.getMessage());
            }
        }

        return result;
    }

    public static String saveBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            Log.i("ALCT", "saveBitmap but bitmap is null");
            return null;
        }

        // The file goes to /DCIM/Camera/<timestamp>.jpg under the external storage root, and this
        // full path is the return value on success.
        String path = Environment.getExternalStorageDirectory().getPath() + buildCameraFilePath();
        Log.i("ALCT", "saveBitmap path=" + path);
        File file = new File(path);

        try {
                // The parent directory must exist before the stream is opened
                if (!file.exists()) {
                    // The mkdirs result is not checked; if the folders cannot be made,
                    // createNewFile throws and the method returns null.
                    file.getParentFile().mkdirs();
                    if (!file.createNewFile()) {
                        Log.e("ALCT", "createNewFile failed.");
                    }
                }

                try (FileOutputStream stream = new FileOutputStream(file)) {
                    // Quality 100 is the highest JPEG setting; a file already at the path is
                    // truncated and overwritten.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }

                return path;
        } catch (IOException e) {
            Log.e("ALCT", "saveBitmap failed. The error message is " + e.getMessage());
            return null;
        }
    }
    
    private static String buildCameraFilePath() {
        return "/DCIM/Camera/" + getTimestamp() + ".jpg";
    }

    @SuppressLint("SimpleDateFormat")
    private static String getTimestamp() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // name is digits only: date, time to the second, then milliseconds padded to four digits,
        // so 7 ms becomes 0007, in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        return dateFormat.format(new Date());
    }

    public static Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        if (null == imageUrl || imageUrl.length() == 0) {
            return null;
        }

        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.connect();
            // decodeStream returns null when the bytes are not a decodable image; an error status
            // makes getInputStream throw an IOException, which is logged and also yields null.
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            Log.e("ALCT", "FileUtil --- getBitmapByUrl failed. The error Message is " + e.getMessage());
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
