package e6;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

import java.util.NoSuchElementException;

import ranges.IntProgression;
import ranges.IntRange;

public class d_2 extends c_2 {

    // Index of the first occurrence of c at or after index, or -1; bits 2 and 4 of mask take the default index and case mode
    public static int indexOf$default(CharSequence sequence, char c, int index, boolean ignoreCase, int mask) {
        if ((mask & 2) != 0) {
            index = 0;
        }
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        if (!ignoreCase && sequence instanceof String) {
            // A case-sensitive search in a String uses String.indexOf; any other sequence is
            // searched character by character below.
            index = ((String) sequence).indexOf(c, index);
        } else {
            char[] chars = {c};
            if (ignoreCase || !(sequence instanceof String)) {
                // A negative start is clamped to 0. Each character from there to the last index is
                // compared, with case folding when ignoreCase is set.
                index = index < 0 ? 0 : index;
                IntProgression range = new IntRange(index, getLastIndex(sequence));
                int last = range.last;
                int step = range.step;
                int hasNext;
                // For an empty sequence or a start past the end, the range is empty, so the loop
                // is skipped and the result is -1.
                if (step > 0 ? index <= last : index >= last) {
                    hasNext = 1;
                } else {
                    hasNext = 0;
                }
                if (hasNext == 0) {
                    index = last;
                }
                while (hasNext != 0) {
                    int next;
                    // Reaching the last index ends the loop after that character is checked.
                    if (index == last) {
                        if (hasNext == 0) {
                            throw new NoSuchElementException();
                        }
                        next = index;
                        hasNext = 0;
                    } else {
                        next = step + index;
                    }
                    char charAt = sequence.charAt(index);
                    int k = 0;
                    int found;
                    while (true) {
                        if (k >= 1) {
                            found = 0;
                            break;
                        }
                        if (CharsKt.equals(chars[k], charAt, ignoreCase)) {
                            found = 1;
                            break;
                        }
                        k++;
                    }
                    if (found != 0) {
                        return index;
                    }
                    index = next;
                }
                index = -1;
                return index;
            }
            char single = ArraysKt.single(chars);
            index = ((String) sequence).indexOf(single, index);
        }
        return index;
    }

    // Part of string after the last delimiter; without one missingDelimiterValue, or the string itself when bit 2 of mask is set
    public static String substringAfterLast$default(String string, char delimiter, String missingDelimiterValue, int mask) {
        String result;
        if ((mask & 2) != 0) {
            result = string;
        } else {
            result = missingDelimiterValue;
        }
        Intrinsics.checkNotNullParameter(string, "<this>");
        Intrinsics.checkNotNullParameter(result, "missingDelimiterValue");
        int lastIndexOf = string.lastIndexOf(delimiter, getLastIndex(string));
        if (lastIndexOf != -1) {
            // For "a/b/c" with '/', the last delimiter is at index 3, so the result is "c".
            lastIndexOf++;
            result = string.substring(lastIndexOf, string.length());
            Intrinsics.checkNotNullExpressionValue(result, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        return result;
    }

    // Index of the last character
    public static final int getLastIndex(CharSequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return sequence.length() - 1;
    }
}
