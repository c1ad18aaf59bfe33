/*
 * Static logger shared by the whole SDK: debug, info, warn and error all pass through
 * printLogMessage. That method does nothing until enable(true), loads a default LogConfig on first
 * use and drops messages below logLevel. A passing message gets a tag, the time, its level and the
 * caller's class, method and line, is cut to logMaxLength, then goes to the console handler and,
 * when configured, to one shared RandomAccessFile. Config, stream, handler and level are all
 * static, so each setter affects every caller.
 */
package com.soltetra.anychat.main;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录类，处理日志相关数据
 *
 */
public class AnyChatJournal {
	
	private static final String TAG = "AnyChatSdk";
    private static final String DELIMITER = " ";
    private static LogConfig currentLogConfig;
    private static RandomAccessFile logOutFileStream;

    private static SimpleDateFormat df = new SimpleDateFormat("[yy-MM-dd hh:mm:ss]: ");
    /**
     * Master switch, off by default: printLogMessage returns before any config or level check
     * until enable(true).
     */
    private static boolean isDebug = false;

    public static void enable(boolean enable) {
        isDebug = enable;
    }

	/**
	 * SimpleDateFormat is not thread-safe, so formatDate serializes every use of this shared
	 * instance.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String formatDate(Date date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    /**
     * 将日志外部封装成接口，可由使用者自行实现
     */
    public interface Log2ConsoleImpl {
        void log2Console(Level level, String logMessage);
    }

    /**
     * Maps each level to the matching android.util.Log call under TAG. Because this field starts
     * non-null, the System.out/err fallback is used only after release() or
     * setLog2ConsoleImpl(null).
     */
    private static Log2ConsoleImpl log2ConsoleImpl = new Log2ConsoleImpl() {
        @Override
        public void log2Console(Level level, String logMessage) {
            if (level == Level.DEBUG) Log.d(TAG,logMessage);
            else if (level == Level.INFO) Log.i(TAG, logMessage);
            else if (level == Level.WARN) Log.w(TAG, logMessage);
            else if (level == Level.ERROR) Log.e(TAG, logMessage);
        }
    };

	private static boolean isPrintSystemInfo = false;

	private static Level logLevel = Level.INFO;

    public static void setLogLevel(Level logLevel) {
        AnyChatJournal.logLevel = logLevel;
    }

    public enum Level {
        /**
         * Filtering compares these ranks: the default INFO threshold (2) drops DEBUG (1), and a
         * WARN threshold (3) lets only WARN and ERROR through.
         */
        DEBUG("DEBUG", 1), INFO("INFO", 2), WARN("WARN", 3), ERROR("ERROR", 4);

        private String tag;
        private int level;

        Level(String tag, int level) {
            this.tag = tag;
            this.level = level;
        }

        public String getTag() {
            return tag;
        }

        public int getLevel() {
            return level;
        }
    }

    public enum Platform {
        ANDROID(1),
        JAVA(2);

        private int platform;
        Platform(int platform) {
            this.platform = platform;
        }
    }

    public static void initWithDefaultConfig() {
        setLogConfig(new LogConfig());
    }

    public static void initConfig(LogConfig logConfig) {
        setLogConfig(logConfig);
    }

    /**
     * Also clears the console handler, so logging that later re-creates a config prints through
     * System.out or System.err instead of android.util.Log.
     */
    public static void release() {
        closeStream(logOutFileStream);
        if (null != currentLogConfig) {
            LogConfig.logFile = null;
            currentLogConfig = null;
        }
        log2ConsoleImpl = null;
        System.gc();
    }

    private static void deleteLogFile(String logFile) {
        File log = new File(logFile);
        if (log.exists()) log.delete();
    }

    /**
     * File output needs both isLog2File and the static LogConfig.logFileName set beforehand. An
     * existing file at that path is deleted first, so each install starts an empty log, and
     * missing parent directories are created. An IOException is only printed, leaving no stream,
     * so log2File then writes nothing.
     */
    private static void setLogConfig(LogConfig logConfig) {
        currentLogConfig = logConfig;
        if (currentLogConfig.isLog2File && null != LogConfig.logFileName) {
            try {
                deleteLogFile(LogConfig.logFileName);
                LogConfig.logFile = new File(LogConfig.logFileName);
                if (!LogConfig.logFile.exists()) {
                    File parent = LogConfig.logFile.getAbsoluteFile().getParentFile();
                    if (!parent.exists()) parent.mkdirs();
                    LogConfig.logFile.createNewFile();
                }
                setLogFile(LogConfig.logFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setLog2ConsoleImpl(Log2ConsoleImpl log2ConsImpl) {
        log2ConsoleImpl = log2ConsImpl;
    }

    /**
     * Synchronized with log2File and printSystemInfo so the stream can't be swapped during a
     * write. isOrderByAsc seeks to the end to append, and false seeks to 0, writing over old
     * content. On failure the stream is closed and the exception rethrown.
     */
    private synchronized static void setLogFile(File logFile) throws IOException {
        if (null != logOutFileStream) {
            closeStream(logOutFileStream);
            logOutFileStream = null;
        }

        if (null != logFile) {
            try {
                logOutFileStream = new RandomAccessFile(logFile, "rw");
                long seekPos = 0L;
                if (currentLogConfig.isOrderByAsc) {
                    seekPos = logFile.length();
                }
                logOutFileStream.seek(seekPos);
            } catch (IOException e) {
                closeStream(logOutFileStream);
                logOutFileStream = null;
                throw e;
            }
        }
    }

    /**
     * Only flips flags on an existing config and opens no file, so enabling file output here
     * writes nothing unless setLogConfig already opened a stream.
     */
    public static void enableLogPrintTypes(boolean isLog2Console, boolean isLog2File) {
        if (null != currentLogConfig) {
            currentLogConfig.isLog2Console = isLog2Console;
            currentLogConfig.isLog2File = isLog2File;
        }
    }

    public static void debug(String message) {
		printLogMessage(Level.DEBUG, TAG, message, false);
	}
	
	public static void info(String message) {
		printLogMessage(Level.INFO, TAG, message, false);
	}
	
	public static void warn(String message) {
		printLogMessage(Level.WARN, TAG, message, false);
	}
	
	/**
	 * Passing true sends ERROR to System.err, but only through the default console fallback.
	 */
	public static void error(String message) {
		printLogMessage(Level.ERROR, TAG, message, true);
	}

    /**
     * The stack trace is printed into an in-memory buffer and logged as one ERROR message; a null
     * exception logs a null message.
     */
    public static void error(Exception e) {
        if (null == e) {
            error((String)null);
            return;
        }

        PrintStream printOut = null;
	    try {
            ByteArrayOutputStream bytesBufOut = new ByteArrayOutputStream();
            printOut = new PrintStream(bytesBufOut);

            e.printStackTrace(printOut);
            printOut.flush();
            error(new String(bytesBufOut.toByteArray(), "UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeStream(printOut);
        }
    }

    private static String logMessageWrapper(Level level, String tag, String logMessage) {
        /*
         * Get StackTrace By Real LineNumber
         */
        StackTraceElement currentStackTraceElement = Thread.currentThread().getStackTrace()[5];
        StringBuilder sb = new StringBuilder();
        sb.append("[")
                .append(tag)
                .append("]: ")
                .append(formatDate(new Date()))
                .append(DELIMITER)
                .append(level.tag)
                .append(MessageFormat.format(" {0}.{1}({2})",
                        currentStackTraceElement.getClassName(),
                        currentStackTraceElement.getMethodName(),
                        currentStackTraceElement.getLineNumber()))
                .append(": ")
                .append(checkTextLengthLimit(logMessage, currentLogConfig.logMaxLength));
        return sb.toString();
    }

    /**
     * Runs once per process, because the flag is never reset, not even by release. The header is
     * written only to the file stream, so it is lost if no file is open when the first message is
     * logged.
     */
    private synchronized static void printSystemInfo() {
        if (!isPrintSystemInfo) {
            isPrintSystemInfo = true;
            StringBuilder sb = new StringBuilder();
            sb.append("---------------------------AnyChat Sdk Log---------------------------")
                    .append(AnyChatGlobal.SEPARATOR)
                    .append(AnyChatGlobal.systemInfo)
                    .append("----------------------------------------------------------------");
            sb.append(AnyChatGlobal.SEPARATOR);
            if (logOutFileStream != null) {

                try {
                    logOutFileStream.write((sb.toString() + AnyChatGlobal.SEPARATOR).getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void printLogMessage(Level level, String tag, String message, boolean isPrint2StandError) {
        if(!isDebug)return;
        // The default LogConfig has isLog2File false, so lazy init gives console-only output.
        if (null == currentLogConfig) initWithDefaultConfig();
        if (logLevel.level <= level.level) {
            printSystemInfo();
            String logMessage = logMessageWrapper(level, tag, message);
            if (currentLogConfig.isLog2Console) {
                if (null != log2ConsoleImpl) {
                    log2ConsoleImpl.log2Console(level, logMessage);
                } else {
                    defaultLog2Console(isPrint2StandError, level, logMessage);
                }
            }
            if (currentLogConfig.isLog2File) log2File(logMessage);
        }
    }

    private static void defaultLog2Console(boolean isLog2Error, Level level, String logMessage) {
        if (isLog2Error) {
            System.err.println(logMessage);
        } else {
            System.out.println(logMessage);
        }
    }

    private synchronized static void log2File(String logMessage) {
        if (null != logOutFileStream) {
            try {
                logOutFileStream.write((logMessage + AnyChatGlobal.SEPARATOR).getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result is exactly maxLength long including the marker: with 1024 and a 2000-char text,
     * 1021 chars plus "..." are kept. With maxLength below 3, substring throws for longer text.
     */
    private static String checkTextLengthLimit(String text, int maxLength) {
        if (null != text) {
            if (text.length() > maxLength) {
                return text.substring(0, maxLength - 3) + "...";
            }
        }
        return text;
    }

    /**
     * Close errors are swallowed, so this can run in catch and finally blocks without hiding the
     * original exception.
     */
    public static void closeStream(Closeable stream) {
        try {
            if (null != stream) stream.close();
        } catch (Exception e) { }
    }

    /**
     * Instance fields belong to one config, but logFile and logFileName are static and shared, so
     * logFileName must be set before initConfig for file output.
     */
    public static class LogConfig {
        public Platform plaform = Platform.ANDROID;
        public int tagMaxLength = 20;
        public int logMaxLength = 1024;
        public boolean isLog2Console = true;
        public boolean isLog2File = false;
        public boolean isOrderByAsc = true;
        public static File logFile;
        public static String logFileName;
    }

	/**
	 * Prints every frame of the current stack with the time straight to System.out, bypassing
	 * isDebug, levels and the log file.
	 */
	public static void printThreadCallTrack() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (null == stackTraceElements) {
			System.out.println("No Call Stack Information...");
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement stackTraceElement : stackTraceElements) {
			if (sb.length() > 0) {
				sb.append(System.getProperty("line.separator", "\n"));
			}
			
			sb.append(formatDate(new Date()));
			sb.append(MessageFormat.format(" Call At:[{0}.{1}()] LineNumber:[{2}]", stackTraceElement.getClassName(),
					stackTraceElement.getMethodName(), stackTraceElement.getLineNumber()));
		}
		
		System.out.println(sb.toString());
	}
}
