/*
 * Formats a message by replacing each "%s" in a template with the next argument's string form,
 * without letting a throwing toString escape.
 */
package com.google.android.gms.tapandpay.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.CheckForNull;

public final class LenientFormatter {
    /**
     * Works in two passes: first every argument becomes a String in place, then the template is
     * scanned left to right. ("x=%s, y=%s", 1) gives "x=1, y=%s", and ("x=%s", 1, 2, 3) gives "x=1
     * [2, 3]".
     */
    public static String lenientFormat(@CheckForNull String template, @CheckForNull Object... args) {
        String text;
        int argIndex = 0;
        int argPos = 0;
        int templatePos;
        while (true) {
            int length = args.length;
            if (argIndex >= length) {
                break;
            }
            Object obj = args[argIndex];
            if (obj == null) {
                text = "null";
            } else {
                try {
                    text = obj.toString();
                } catch (Exception e) {
                    // If toString throws, the text falls back to the class name, an @ and the
                    // identity hash in hex. The failure is logged at WARNING with the exception,
                    // and the final text becomes <Name@hex threw ExceptionName>.
                    text = obj.getClass().getName();
                    int identityHashCode = System.identityHashCode(obj);
                    String hexString = Integer.toHexString(identityHashCode);
                    StringBuilder stringBuilder2 = new StringBuilder((text.length() + 1) + String.valueOf(hexString).length());
                    stringBuilder2.append(text);
                    stringBuilder2.append('@');
                    stringBuilder2.append(hexString);
                    text = stringBuilder2.toString();
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    String str = "com.google.common.base.Strings";
                    String valueOf = String.valueOf(text);
                    logger.logp(level, str, "lenientToString", valueOf.length() != 0 ? "Exception during lenientFormat for ".concat(valueOf) : new String("Exception during lenientFormat for "), e);
                    String name = e.getClass().getName();
                    stringBuilder2 = new StringBuilder(((String.valueOf(text).length() + 9) + name.length()));
                    stringBuilder2.append("<");
                    stringBuilder2.append(text);
                    stringBuilder2.append(" threw ");
                    stringBuilder2.append(name);
                    stringBuilder2.append(">");
                    text = stringBuilder2.toString();
                }
            }
            // This overwrites the args array itself, so an array a caller passes in directly holds
            // strings afterwards.
            args[argIndex] = text;
            argIndex++;
        }
        // A null template becomes the text null, just as null arguments do.
        template = String.valueOf(template);
        // This is only an initial size, the template length plus 16 characters per argument; the
        // builder grows past it when needed.
        StringBuilder builder = new StringBuilder((template.length() + (args.length * 16)));
        templatePos = 0;
        while (argPos < args.length) {
            int placeholder = template.indexOf("%s", templatePos);
            if (placeholder != -1) {
                builder.append(template, templatePos, placeholder);
                builder.append(args[argPos]);
                // Both characters of %s are skipped, so the search resumes after the placeholder.
                templatePos = placeholder + 2;
                argPos++;
            } else {
                break;
            }
        }
        // Copies the rest of the template, including any %s that has no argument left.
        builder.append(template, templatePos, template.length());
        // Leftover arguments are appended after the template as a bracketed, comma-separated list.
        if (argPos < args.length) {
            builder.append(" [");
            builder.append(args[argPos]);
            argPos++;
            while (argPos < args.length) {
                builder.append(", ");
                builder.append(args[argPos]);
                argPos++;
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
