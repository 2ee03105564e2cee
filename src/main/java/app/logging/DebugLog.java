/*
 * Wraps android.util.Log so each message goes out under the given tag with "TRuntime." in front. A
 * message is written only when Log.isLoggable allows that level for the prefixed tag, and
 * String.format runs only after that check passes.
 */
package app.logging;

import android.util.Log;

public final class DebugLog {
  public static void logError(String tag, String error, Throwable t) {
    tag = tagFor(tag);
    if (Log.isLoggable(tag, Log.ERROR)) {
      Log.e(tag, error, t);
    }
  }

  public static void logDebugVarargs(String tag, String fmt, Object... args) {
    tag = tagFor(tag);
    if (Log.isLoggable(tag, Log.DEBUG)) {
      Log.d(tag, String.format(fmt, args));
    }
  }

  public static void logDebug(String tag, String fmt, Object arg) {
    tag = tagFor(tag);
    if (Log.isLoggable(tag, Log.DEBUG)) {
      Log.d(tag, String.format(fmt, arg));
    }
  }

  public static void logInfo(String tag, String fmt, Object arg) {
    tag = tagFor(tag);
    if (Log.isLoggable(tag, Log.INFO)) {
      Log.i(tag, String.format(fmt, arg));
    }
  }

  public static String tagFor(String tag) {
    return "TRuntime." + tag;
  }
}
