/*
 * Static helpers: an uncaught-exception handler that logs every error and passes only main-thread
 * errors on, a long toast, and a date formatter for millisecond times.
 */
package cyvolin.isoftweather.forecast.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public class UtilsLib {

    /**
     * An uncaught error on a background thread is logged instead of ending the app; one on the
     * main thread still goes to the handler that was there before.
     */
    public static void preventCrashError(Activity activity) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Returns early when a CrashLogger is already installed, so a call from each activity does
        // not wrap the logger around itself again.
        if (previous instanceof CrashLogger) return;
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous));
    }

    static class CrashLogger implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashLogger(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            DebugLog.loge("Uncaught in " + thread.getName() + ": " + throwable);
            // Only a main-thread error reaches the earlier handler. A background thread's error
            // stops at the log, and only that thread's run ends. With no earlier handler, a
            // main-thread error is only logged as well.
            if (thread == Looper.getMainLooper().getThread() && previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static String getDateTime(long time, String pattern) {
        // The time is read as milliseconds since the epoch and formatted in the default zone and
        // locale. A new formatter on each call means no SimpleDateFormat is shared between
        // threads.
        return new SimpleDateFormat(pattern).format(time);
    }
}
