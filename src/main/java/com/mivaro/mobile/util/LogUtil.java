/*
 * Wraps android.util.Log with on/off switches and an optional copy of each message to a text file
 * on external storage. Each of e, d, i, v and w has a tag-and-message form gated by DEBUG
 * (DEBUG_ERROR for e) and an object form gated by logEnabled that derives its tag from the
 * object's class name. The static block copies logEnabled into DEBUG, IM_DEBUG and DEBUG_ERROR
 * once, when the class loads, so later changes to logEnabled do not reach the tag forms. File
 * output goes through storeLog, which appends to a timestamped file and moves to a new one after
 * the size limit; the shared formatter doubles as its lock.
 */
package com.mivaro.mobile.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p><b>Package:</b> com.mivaro.mobile.util </p>
 * <p><b>Description:</b> 日志工具类 </p>
 *
 */
public class LogUtil {
    /**
     * Tag for this class's own messages. storeLog passes it to je, whose object form uses a String
     * argument's own text as the tag.
     */
    private final static String TAG = "LogUtil";
    /**
     * LOG功能开关
     */
    public static boolean logEnabled = true;
    /**
     * 是否将日志保存于根目录的/Suning/Log文件夹
     */
    private static boolean SAVE_TO_SD = false;
    public static boolean DEBUG = true;
    public static boolean IM_DEBUG = true;

    /**
     * Gates only the tag forms of e, and is set from logEnabled in the static block.
     */
    private static boolean DEBUG_ERROR = false;
    /**
     * 储存LOG文件路径
     */
    public static final String SAVE_LOG_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/Suning/Log";
    /**
     * 日志文件大小
     */
    private final static long LOG_SIZE = 5 * 1024 * 1024;
    /**
     * Path of the current log file. Null means the next storeLog call builds a fresh name from the
     * current time. It is read and written only inside synchronized (fmt).
     */
    private static String mLogPath;
    /**
     * SimpleDateFormat is not thread-safe, which is why each format call on it below runs inside
     * synchronized (fmt).
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat fmt = new SimpleDateFormat("yy-MM-dd_HH-mm-ss_SSS");

    static {
        DEBUG = logEnabled;
        IM_DEBUG = logEnabled;
        DEBUG_ERROR = logEnabled;


    }


    /**
     * <p><b>Title:</b> debug错误日志 </p>
     */
    public static void e(String tag, String msg) {
        // Uses DEBUG_ERROR, not logEnabled, so it follows the value logEnabled had when the class
        // loaded.
        if (DEBUG_ERROR) {
            Log.e(tag, msg);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(tag, msg);

        }
    }

    /**
     * <p><b>Title:</b> 错误日志 </p>
     */
    public static void e(Object obj, String log) {
        // A null message is dropped, and a null obj gives an empty tag.
        if (logEnabled && log != null) {
            Log.e(getPureClassName(obj), log);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(getPureClassName(obj), log);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (DEBUG_ERROR) {
            // The exception goes to logcat only. The file copy gets just msg, without the stack
            // trace.
            Log.e(tag, msg, e);
            if (SAVE_TO_SD) {//是否保存到sd卡
                storeLog(tag, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(tag, msg);
        }

    }

    /**
     * <p><b>Title:</b> debug日志 </p>
     */
    public static void d(Object obj, String log) {
        if (logEnabled && log != null) {
            Log.d(getPureClassName(obj), log);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(getPureClassName(obj), log);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(tag, msg);
        }
    }

    /**
     * <p><b>Title:</b> 提示日志 </p>
     */
    public static void i(Object obj, String log) {
        if (logEnabled && log != null) {
            Log.i(getPureClassName(obj), log);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(getPureClassName(obj), log);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(tag, msg);
        }
    }

    /**
     * <p><b>Title:</b> 详细日志 </p>
     */
    public static void v(Object obj, String log) {
        if (logEnabled && log != null) {
            Log.v(getPureClassName(obj), log);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(getPureClassName(obj), log);

        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(tag, msg);

        }
    }

    /**
     * <p><b>Title:</b> 警告日志 </p>
     */
    public static void w(Object obj, String log) {
        if (logEnabled && log != null) {
            Log.w(getPureClassName(obj), log);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(getPureClassName(obj), log);
        }
    }

    /**
     * <p><b>Title:</b> 警告日志 </p>
     */
    public static void jw(Object obj, final Throwable tr) {
        if (logEnabled && tr != null) {
            // filterThrowable cuts tr's stack trace to its first frame in place, so the caller's
            // throwable keeps the shortened trace afterwards. The second call, for the file copy,
            // finds one frame and leaves it as it is.
            Log.w(getPureClassName(obj), "", filterThrowable(tr));
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(getPureClassName(obj), Log.getStackTraceString(filterThrowable(tr)));
        }
    }

    /**
     * <p><b>Title:</b> 错误日志 </p>
     */
    public static void je(Object obj, final Throwable tr) {
        if (logEnabled && tr != null) {
            // Same one-frame trimming as jw, at error level.
            Log.e(getPureClassName(obj), "", filterThrowable(tr));
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(getPureClassName(obj), Log.getStackTraceString(filterThrowable(tr)));
        }
    }

    public static void je(String tag, String msg, Throwable err) {
        if (logEnabled && err != null) {
            // The file copy gets msg only, while err goes to logcat with its full trace.
            Log.e(tag, msg, err);
            if (SAVE_TO_SD)//是否保存到sd卡
                storeLog(tag, msg);
        }

    }


    public static void storeLog(String tag, String msg) {

        // Nothing is written unless external storage is mounted; otherwise the call returns
        // without a message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(SAVE_LOG_DIR_PATH);
            if (!fileDir.exists()) {
                // mkdirs also creates any missing parent folders. If creation fails, the message
                // is not written to file.
                if (fileDir.mkdirs()) {
                    // Do nothing
                } else {
                    Log.e(tag, "Failed to create directory " + SAVE_LOG_DIR_PATH);
                    return;
                }
            }
            String time;
            synchronized (fmt) {
                // The timestamp is taken before the file is chosen, so each line carries the
                // moment of the call.
                time = fmt.format(System.currentTimeMillis());
            }
            File log;
            synchronized (fmt) {
                // The file name is fixed at first use or after rotation, from the time of that
                // moment, so all lines until the next rotation go to one file.
                if (mLogPath == null) {
                    Date mDate = new Date();
                    mLogPath = SAVE_LOG_DIR_PATH + "/Logcat_" + fmt.format(mDate).toString() + ".txt";
                }
                log = new File(mLogPath);
            }
            if (!log.exists()) {
                try {
                    // A failed create is logged through je, and the append below still runs and
                    // reports its own failure.
                    log.createNewFile();
                } catch (IOException e) {
                    je(TAG, e);
                }
            }
            try {
                // Opened in append mode, so earlier lines in the same file are kept.
                FileOutputStream fs = new FileOutputStream(log, true);
                PrintWriter out = new PrintWriter(fs);

                synchronized (fmt) {
                    // Each entry is the time, the tag between >> and <<, and the message, followed
                    // by empty lines from printing a newline.
                    out.println(time + "  >>" + tag + "<<  " + msg);
                    out.println("\n");
                    out.flush();
                    out.close();
                    // 文件超过大小上限后，下次写入新文件
                    if (log.length() >= LOG_SIZE) {
                        // The size is checked after writing, so a file can pass LOG_SIZE by its
                        // last entry. LOG_SIZE is 5 * 1024 * 1024 = 5,242,880 bytes, so a file at
                        // 5,242,800 bytes that gets a 200-byte entry ends at 5,243,000 bytes, and
                        // the next call starts a new file.
                        mLogPath = null;
                    }
                }
            } catch (FileNotFoundException e) {
                je(TAG, e);
            } catch (Exception e) {
                je(TAG, e);
            }
        }
    }

    public static boolean isDebuggable() {
        // Reports DEBUG, which is set from logEnabled when the class loads unless it is reassigned
        // later.
        return DEBUG;
    }

    public static void systemInfo() {
        if (DEBUG) {
            // Each figure is turned from bytes into whole megabytes by two integer divisions by
            // 1024, so fractions are dropped: 3,670,016 bytes gives 3.
            int fm = (int) Runtime.getRuntime().freeMemory() / 1024 / 1024;
            int ml = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
            int tm = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
            StringBuffer sb = new StringBuffer();

            sb.append("systemInfo:freeMemory:");
            sb.append(fm);
            sb.append("M:maxMemory:");
            sb.append(ml);
            sb.append("M:totalMemory:");
            sb.append(tm);
            sb.append("M.");

            Log.d(TAG, sb.toString());

            // Unlike the level methods, this writes to the file whenever DEBUG is set, whatever
            // SAVE_TO_SD holds.
            storeLog(TAG, sb.toString());
        }
    }

    /**
     * 输出类名，例如：Log.e(ServiceMain.this, "to fix bug");将输出“E/ServiceMain(101): to fix bug”
     */
    private static String getPureClassName(Object obj) {
        String name;
        // Example: an instance of a.b.Foo gives "Foo", and a String argument gives its own text. A
        // class with no package has no dot, so lastIndexOf returns -1 and the name is kept whole.
        if (obj == null) {
            name = "";
        } else {
            name = obj.getClass().getName();
            if ("java.lang.String".equals(name)) {
                // 当改方法被错误调用的时候，将变成"java.lang.String"
                // 我们可以检查参数是否被误写
                name = obj.toString();
            } else {
                int idx = name.lastIndexOf('.');
                if (idx > 0) {
                    name = name.substring(idx + 1);
                }
            }
        }
        return name;
    }

    /**
     * 只保留异常堆栈的第一帧
     */
    private static Throwable filterThrowable(final Throwable tr) {
        // The throwable is changed in place. A trace with no frames is returned unchanged.
        StackTraceElement[] ste = tr.getStackTrace();
        if (ste.length > 0) {
            tr.setStackTrace(new StackTraceElement[]{ste[0],});
        }
        return tr;
    }
}
