/*
 * Wraps android.util.Log and keeps every logged message in a static text buffer that is posted on
 * the bus after each write.
 */
package eu.europa.emsa.ims.helper;

import android.util.Log;

import eu.europa.emsa.ims.eventBus.action.LogStackAction;

public class LogHelper {

    private static final String TAG = "LogHelper";

    public static String LogStack = "";

    public static void debug(String tag, String message) {
        Log.d(tag, message);
        updateLogStack(message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        updateLogStack(message);
    }

    /**
     * e must not be null; its string form is appended to the message in the buffer.
     */
    public static void error(String tag, String message, Throwable e) {
        e.printStackTrace();
        Log.e(tag, message, e);
        updateLogStack(message + " " + e.toString());
    }

    /**
     * Appends the message and a newline, then posts the whole accumulated text, not just the new
     * line.
     */
    protected static void updateLogStack(String message){
        LogStack = LogStack + message + "\n";

        BusHelper.post(new LogStackAction(LogStack));
    }
}
