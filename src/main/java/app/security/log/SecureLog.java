/*
 * Writes error-level Android log lines under a fixed prefixed tag, optionally masking the message
 * first. Every public entry point returns early on a null or empty message.
 */
package app.security.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public abstract class SecureLog {
  /**
   * Used one character at a time: matches a digit, an ASCII letter, the '|' character or a
   * character in the given Unicode range.
   */
  private static final Pattern pattern = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

  private static String mask(final String value) {
    if (TextUtils.isEmpty(value)) {
      return value;
    }
    final int length = value.length();
    // A single character is fully hidden; the counting loop would leave it visible.
    if (1 == length) {
      return String.valueOf('*');
    }
    final StringBuilder builder = new StringBuilder(length);
    // j counts matching characters from 1, and the && short-circuits so non-matching ones do not
    // advance it. Example: "ab-cd" becomes "a*-c*".
    for (int i = 0, j = 1; i < length; i++) {
      char c = value.charAt(i);
      // Every second character matching the pattern is replaced by '*'
      if (pattern.matcher(String.valueOf(c)).matches() && j++ % 2 == 0) {
        c = '*';
      }
      builder.append(c);
    }
    return builder.toString();
  }

  private static String buildMessage(final String message, final boolean mask) {
    final StringBuilder builder = new StringBuilder(512);
    if (!TextUtils.isEmpty(message)) {
      if (mask) {
        builder.append(mask(message));
      } else {
        builder.append(message);
      }
    }
    return builder.toString();
  }

  public static void error(final String tag, final String message) {
    if (TextUtils.isEmpty(message)) {
      return;
    }

    Log.e(tag(tag), buildMessage(message, false));
  }

  public static void errorMasked(final String tag, final String message, final boolean mask) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    Log.e(tag(tag), buildMessage(message, mask));
  }

  private static String tag(final String tag) {
    return "SecurityComp10200303: " + tag;
  }

  // Builds the tag and message without writing them to the log
  public static void prepare(final String tag, final String message) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    tag(tag);
    buildMessage(message, false);
  }
}
