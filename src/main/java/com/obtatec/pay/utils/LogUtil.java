/*
 * Sends messages from the public level methods through log(), which adds a tag prefix, turns the
 * subject into text and passes it to android.util.Log when the level reaches LOG_LEVEL. When file
 * logging is on, the same text also goes to external storage. Error-level text goes to one fixed
 * error file. Other levels go to a per-day file, which is reopened whenever the clock leaves the
 * day window kept in the static timestamp fields. getDestLogWriter calls getDestLogFile, and both
 * read and update the shared static file, writer and window fields under the class lock.
 */
package com.obtatec.pay.utils;

import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    private static final String APP_TAG = "payment";
    private static final boolean LOG_ENABLE = true;//是否支持输出
    /**
     * Messages below this priority are dropped from both logcat and the file; with Log.VERBOSE,
     * the lowest of the five levels used, every level passes.
     */
    private static final int LOG_LEVEL = Log.VERBOSE;
    private static final boolean EXT_INFO_ENABLE = false;//是否需要扩展信息(如时间，方法名)

    /**
     * While this is false, log() never calls saveToSDCard, so none of the file code below runs
     * from the public methods.
     */
    private static final boolean LOG_TO_FILE_ENABLE = false;
    private static final String FILE_DIR = "/log/payment/";//日志文件路径
    private static final String FILE_NAME = "payment";//日志文件名称
    private static final String FILE_SUFFIX = ".log";//日志文件后置
    private static final String ERROR_FILE_NAME = "payment_error";//错误文件名

    /**
     * <p>将日志输出到日期的目录下，每个目录单独一奔文件，文件名称设置为如下
     *
     * @see {@link LogUtil.FILE_NAME}{@link LogUtil.FILE_SUFFIX}
     */
    private static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");//格式化时间
    private static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");//格式化时间

    private static File sTargetFile = null;
    private static Writer sTargetFileWriter = null;
    /**
     * Start and end in milliseconds of the day the current ordinary file covers; they stay -1
     * until the first file is opened, so a null sTargetFile decides first use.
     */
    private static long sTargetFileBeginTs = -1;
    private static long sTargetFileEndTs = -1;

    private static File sTargetErrFile = null;
    private static Writer sTargetErrFileWriter = null;

    private enum LogFileType {
        Ordinary,
        ErrorFile
    }

    public static void i(Object log) {
        i(APP_TAG, log);
    }

    /**
     * Every tag gets the prefix, so tag "net" becomes "payment_net", and the one-argument
     * overloads end up as "payment_payment".
     */
    public static void i(String tag, Object log) {
        log(APP_TAG + "_" + tag, log, Log.INFO);
    }

    public static void d(Object log) {
        d(APP_TAG, log);
    }

    public static void d(String tag, Object log) {
        log(APP_TAG + "_" + tag, log, Log.DEBUG);
    }

    public static void v(Object log) {
        v(APP_TAG, log);
    }

    public static void v(String tag, Object log) {
        log(APP_TAG + "_" + tag, log, Log.VERBOSE);
    }

    public static void w(Object log) {
        w(APP_TAG, log);
    }

    public static void w(String tag, Object log) {
        log(APP_TAG + "_" + tag, log, Log.WARN);
    }

    public static void e(Object log) {
        // A Throwable is sent to e(Throwable) so its whole stack trace is logged rather than its
        // toString().
        if (log instanceof Throwable) {
            e((Throwable) log);
        } else {
            e(APP_TAG, log);
        }
    }

    public static void e(String tag, Object log) {
        log(APP_TAG + "_" + tag, log, Log.ERROR);
    }

    public static void e(Throwable tr) {
        // The leading CRLF puts the trace on its own line, and this path uses the bare APP_TAG
        // with no suffix.
        log(APP_TAG, "\r\n" + Log.getStackTraceString(tr), Log.ERROR);
    }

    private static void log(String tag, Object subject, int level) {
        // Any exception, including I/O failure while writing the file, is caught and printed here,
        // so a logging call never throws to its caller.
        try {
            /*1.构造消息信息*/
            String messge = buildMessge(subject, level);
            // The file write happens before the LOG_ENABLE check, so file logging works even when
            // logcat output is turned off.
            if (LOG_TO_FILE_ENABLE && LOG_LEVEL <= level) {
                // Only ERROR goes to the error file; WARN and lower levels go to the daily file.
                saveToSDCard(messge, level == Log.ERROR ? LogFileType.ErrorFile : LogFileType.Ordinary);
            }
            if (!LOG_ENABLE) {
                return;
            }
            /*2.输出消息信息*/
            switch (level) {
                case Log.INFO:
                    if (LOG_LEVEL <= Log.INFO)
                        Log.i(tag, messge);
                    break;
                case Log.DEBUG:
                    if (LOG_LEVEL <= Log.DEBUG)
                        Log.d(tag, messge);
                    break;
                case Log.VERBOSE:
                    if (LOG_LEVEL <= Log.VERBOSE)
                        Log.v(tag, messge);
                    break;
                case Log.WARN:
                    if (LOG_LEVEL <= Log.WARN)
                        Log.w(tag, messge);
                    break;
                case Log.ERROR:
                    if (LOG_LEVEL <= Log.ERROR)
                        Log.e(tag, messge);
                    break;
                default:
                    Log.e(tag, "不支持的Log级别" + messge);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String buildMessge(Object subject, int level) {
        String retString = "";

        /*正文*/
        retString += String.valueOf(subject == null ? "" : subject);

        return retString;
    }

    /**
     * 获取当前打印Log的方法的方法信息
     */
    private static String getMethodInfo() {
        String s = null;
        // Walks the stack, skipping native frames, Thread frames and LogUtil's own frames, and
        // formats the first remaining frame, e.g. "[Thread-main: Foo.java:42 bar()]"; it returns
        // null if no frame is left.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts != null) {
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                }
                if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                }
                if (st.getClassName().equals(LogUtil.class.getName())) {
                    continue;
                }
                return "[Thread-" + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + "()]";
            }
        }
        return s;
    }

    /**
     * 获取当前Log级别
     */
    private static String getLevelInfo(int level) {
        String s;
        switch (level) {
            case Log.INFO:
                s = "I";
                break;
            case Log.DEBUG:
                s = "D";
                break;
            case Log.VERBOSE:
                s = "V";
                break;
            case Log.WARN:
                s = "W";
                break;
            case Log.ERROR:
                s = "E";
                break;
            default:
                // An unknown level yields this description text instead of a one-letter code.
                s = "不支持的Log级别";
                break;
        }
        return s;
    }

    /**
     * 获取时间戳
     */
    private synchronized static String getTimestamp() {
        return LOG_TIME_FORMAT.format(new Date());
    }

    /**
     * 将日志写入SD卡
     *
     * @param content 需要存储的内容
     * @may-catch-exception

     */
    private static void saveToSDCard(String content, LogFileType type) throws Exception {
        String sDStateString = Environment.getExternalStorageState();

        // When storage is not mounted, the message is quietly left out of the file; logcat output
        // still happens in log().
        if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {// 如果sd卡已经被挂载

            Writer bw = getDestLogWriter(type);
            // The line break is written before each entry, so a new file starts with a blank line.
            bw.write("\r\n");
            bw.write(content);
            // Flushing after every entry gets the text out of the BufferedWriter without waiting
            // for the buffer to fill.
            bw.flush();
        }
    }

    /**
     * 获取需要写入日志的文件，并保证文件的正确性
     *
     * @param type 文件类型
     * @see LogFileType
     * @may-catch-exception

     */
    private synchronized static Writer getDestLogWriter(LogFileType type) throws Exception {
        Writer returnWriter;
        if (type == LogFileType.ErrorFile) {
            if (sTargetErrFileWriter == null) {
                // The error writer is opened once in append mode and then reused for every later
                // error entry.
                sTargetErrFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getDestLogFile(LogFileType.ErrorFile), true)));
            }
            returnWriter = sTargetErrFileWriter;
        } else {
            long currentTs = System.currentTimeMillis();
            // A new writer is opened when none exists yet or the time falls outside the cached
            // day, e.g. just after midnight or after the clock is set back. getDestLogFile applies
            // the same test and moves the window forward, so the next call finds it current.
            if (sTargetFileWriter == null || currentTs > sTargetFileEndTs || currentTs < sTargetFileBeginTs) {
                sTargetFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getDestLogFile(LogFileType.Ordinary), true)));
            }
            returnWriter = sTargetFileWriter;
        }

        return returnWriter;
    }

    /**
     * 获取需要写入日志的文件，并保证文件的正确性
     *
     * @param type 文件类型
     * @see LogFileType
     * @may-catch-exception

     */
    private synchronized static File getDestLogFile(LogFileType type) throws Exception {
        File sdCardDir = Environment.getExternalStorageDirectory();
        String filePath = sdCardDir.getPath() + FILE_DIR;

        File returnFile;
        if (type == LogFileType.ErrorFile) {
            if (sTargetErrFile == null) {
                // This gives <external storage>/log/payment/payment_error.log; the path is built
                // only once, on first use.
                filePath += ERROR_FILE_NAME + FILE_SUFFIX;
                sTargetErrFile = new File(filePath);
                if (!sTargetErrFile.exists()) {
                    sTargetErrFile.getParentFile().mkdirs();
                    sTargetErrFile.createNewFile();
                }
            }
            returnFile = sTargetErrFile;
        } else {
            long currentTs = System.currentTimeMillis();
            if (sTargetFile == null || currentTs > sTargetFileEndTs || currentTs < sTargetFileBeginTs) {
                String subDir = FILE_DATE_FORMAT.format(new Date(currentTs));
                // A day string in yyyy-MM-dd form becomes both the folder and part of the name:
                // .../log/payment/<day>/payment_<day>.log.
                filePath += subDir + "/" + FILE_NAME + "_" + subDir + FILE_SUFFIX;
                sTargetFile = new File(filePath);
                if (!sTargetFile.exists()) {
                    sTargetFile.getParentFile().mkdirs();
                    sTargetFile.createNewFile();
                }
                // Parsing the formatted day back yields that day's midnight in the default time
                // zone, which is the start of the window.
                sTargetFileBeginTs = new SimpleDateFormat("yyyy-MM-dd").parse(subDir).getTime();//设置一天开始时间
                // The end is the last millisecond before the next midnight.
                sTargetFileEndTs = sTargetFileBeginTs + DateUtils.DAY_IN_MILLIS - 1;//设置一天结束时间
            }
            returnFile = sTargetFile;
        }

        return returnFile;
    }

    public static String getFunctionName() {
        StringBuffer sb = new StringBuffer();
        sb.append("-> ");
        // Takes the method name of the frame at fixed index 3. Unlike getThreadName this has no
        // catch, so a shorter stack throws to the caller.
        sb.append(Thread.currentThread().getStackTrace()[3].getMethodName());
        sb.append("()");
        sb.append("-> ");
        return sb.toString();
    }

    public static String getThreadName() {
        StringBuffer sb = new StringBuffer();

        // Any failure here is swallowed, and whatever text was appended up to that point is
        // returned.
        try {
            sb.append(Thread.currentThread().getName());
            sb.append("-> ");
            sb.append(Thread.currentThread().getStackTrace()[3].getMethodName());
            sb.append("()");
            sb.append(" ");
        } catch (Exception e) {
        }
        return sb.toString();
    }
}
