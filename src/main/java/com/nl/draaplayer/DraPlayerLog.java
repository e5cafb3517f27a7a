/*
 * Sends log calls at four levels to Android's Log and, once enableFileLog has stored a path, also
 * appends each message as a timestamped line to that file. All state is static: e, i, w and v read
 * the flag and path that enableFileLog sets, and every access holds one monitor. Each write
 * reopens the file in append mode, recreates missing directories and first deletes the file if it
 * has grown past the size cap, so the file starts over instead of growing without bound.
 */
package com.nl.draaplayer;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class DraPlayerLog {
    private final static String TAG = "DraPlayerLog";
    /**
     * Controls file output only; the Logcat call in e, i, w and v runs either way.
     */
    private static boolean mbEnableFileLog = false;
    /**
     * Null until enableFileLog succeeds; turning logging off leaves it set, so re-enabling with a
     * null path resumes the previous file.
     */
    private static String mLogFilePath;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the size test runs before the append, so the file can
     * end up one line over this.
     */
    private static final int mLogFileMaxSize = 50 * 1024 * 1024;

    /**
     * The flag is set before the file is touched, so if creation throws, the flag stays true while
     * mLogFilePath keeps its earlier value (null on first use) and writers skip the file. The path
     * must contain a '/', because with none lastIndexOf gives -1 and substring(0, -1) throws.
     * createNewFile returns false for an existing file without throwing, so an existing log is
     * kept and appended to.
     */
    public static void enableFileLog(boolean bEnable, String path) {
        // TAG is an interned string constant, so this method and the four writers share one
        // monitor and their file lines never interleave.
        synchronized(TAG) {
            mbEnableFileLog = bEnable;
            if (bEnable && (path != null)) {
                File logFile = new File(path);
                // For "/a/b/log.txt" this gives "/a/b"; mkdirs just returns false when it already
                // exists.
                File logFileDir = new File(path.substring(0, path.lastIndexOf('/')));
                try {
                    logFileDir.mkdirs();
                    logFile.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, "Cannot create log file " + path);
                    e.printStackTrace();
                    return;
                }

                mLogFilePath = new String(path);
            }
        }
    }

    /**
     * Writes to Logcat first, then, if file logging is on, appends one line shaped "<yyyy-MM-dd
     * HH:mm:ss.SSS> tid=<thread id> [E] tag:message" followed by a newline; I/O exceptions are
     * printed and not rethrown.
     */
    public static void e(String tag, String string) {
        Log.e(tag, string);
        synchronized(TAG) {
            if (mbEnableFileLog && mLogFilePath != null) {
                File logFile = new File(mLogFilePath);
                File logFileDir = new File(mLogFilePath.substring(0, mLogFilePath.lastIndexOf('/')));
                // Recreates the directory if it was removed after enableFileLog, so the stream
                // below can open the file.
                if (logFileDir.exists() != true) {
                    logFileDir.mkdirs();
                }

                if (logFile.exists()) {
                    long logSize = logFile.length();
                    // Past the cap the whole file is deleted rather than trimmed, and
                    // FileOutputStream then creates it again empty.
                    if (logSize > mLogFileMaxSize) {
                        logFile.delete();
                    }
                }

                try {
                    FileOutputStream outStream =new FileOutputStream(logFile, true);
                    SimpleDateFormat formatter = new SimpleDateFormat("<yyyy-MM-dd HH:mm:ss.SSS> ");
                    // java.sql.Date extends java.util.Date, so SimpleDateFormat still prints the
                    // time of day and milliseconds.
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate) + "tid=" + Thread.currentThread().getId();
                    str = str + " [E] " + tag + ":" + string;
                    // A message that already ends in a newline gets no second one.
                    if (!str.endsWith("\n")) {
                        str += "\n";
                    }
                    // getBytes uses the platform default charset.
                    outStream.write(str.getBytes());
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as e, with Log.i and the marker [I].
     */
    public static void i(String tag, String string) {
        Log.i(tag, string);
        synchronized(TAG) {
            if (mbEnableFileLog && mLogFilePath != null) {
                File logFile = new File(mLogFilePath);
                File logFileDir = new File(mLogFilePath.substring(0, mLogFilePath.lastIndexOf('/')));
                if (logFileDir.exists() != true) {
                    logFileDir.mkdirs();
                }

                if (logFile.exists()) {
                    long logSize = logFile.length();
                    if (logSize > mLogFileMaxSize) {
                        logFile.delete();
                    }
                }

                try {
                    FileOutputStream outStream =new FileOutputStream(logFile, true);
                    SimpleDateFormat formatter = new SimpleDateFormat("<yyyy-MM-dd HH:mm:ss.SSS> ");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate) + "tid=" + Thread.currentThread().getId();
                    str = str + " [I] " + tag + ":" + string;
                    if (!str.endsWith("\n")) {
                        str += "\n";
                    }
                    outStream.write(str.getBytes());
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as e, with Log.w and [W].
     */
    public static void w(String tag, String string) {
        Log.w(tag, string);
        synchronized(TAG) {
            if (mbEnableFileLog && mLogFilePath != null) {
                File logFile = new File(mLogFilePath);
                File logFileDir = new File(mLogFilePath.substring(0, mLogFilePath.lastIndexOf('/')));
                if (logFileDir.exists() != true) {
                    logFileDir.mkdirs();
                }

                if (logFile.exists()) {
                    long logSize = logFile.length();
                    if (logSize > mLogFileMaxSize) {
                        logFile.delete();
                    }
                }

                try {
                    FileOutputStream outStream =new FileOutputStream(logFile, true);
                    SimpleDateFormat formatter = new SimpleDateFormat("<yyyy-MM-dd HH:mm:ss.SSS> ");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate) + "tid=" + Thread.currentThread().getId();
                    str = str + " [W] " + tag + ":" + string;
                    if (!str.endsWith("\n")) {
                        str += "\n";
                    }
                    outStream.write(str.getBytes());
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as e, with Log.v and [V].
     */
    public static void v(String tag, String string) {
        Log.v(tag, string);
        synchronized(TAG) {
            if (mbEnableFileLog && mLogFilePath != null) {
                File logFile = new File(mLogFilePath);
                File logFileDir = new File(mLogFilePath.substring(0, mLogFilePath.lastIndexOf('/')));
                if (logFileDir.exists() != true) {
                    logFileDir.mkdirs();
                }

                if (logFile.exists()) {
                    long logSize = logFile.length();
                    if (logSize > mLogFileMaxSize) {
                        logFile.delete();
                    }
                }

                try {
                    FileOutputStream outStream =new FileOutputStream(logFile, true);
                    SimpleDateFormat formatter = new SimpleDateFormat("<yyyy-MM-dd HH:mm:ss.SSS> ");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate) + "tid=" + Thread.currentThread().getId();
                    str = str + " [V] " + tag + ":" + string;
                    if (!str.endsWith("\n")) {
                        str += "\n";
                    }
                    outStream.write(str.getBytes());
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
