// Stand-in for the BigBang library (com.baoyz.bigbang), which splits text into words to pick from;
// the parser that splits text into words without a dictionary.
package com.baoyz.bigbang.segment;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into words: a run of letters or digits (with ' and - inside) is one word, a CJK
 * character is one word, any other character but white space is one word of its own. The words
 * are worked out on a thread of its own and given to the callback on the main thread.
 */
public class SimpleParser {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void parse(final String text, final HandlerCallback<String[]> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String[] words = split(text);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(words);
                        }
                    });
                } catch (final Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    static String[] split(String text) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int next = i + Character.charCount(cp);
            if (Character.isWhitespace(cp)) {
                i = next;
                continue;
            }
            if (isWordChar(cp) && !isCjk(cp)) {
                int end = next;
                while (end < text.length()) {
                    int c = text.codePointAt(end);
                    boolean joiner = (c == '\'' || c == '-') && end + 1 < text.length()
                            && isWordChar(text.codePointAt(end + 1)) && !isCjk(text.codePointAt(end + 1));
                    if ((isWordChar(c) && !isCjk(c)) || joiner) {
                        end += Character.charCount(c);
                    } else {
                        break;
                    }
                }
                next = end;
            }
            words.add(text.substring(i, next));
            i = next;
        }
        return words.toArray(new String[0]);
    }

    private static boolean isWordChar(int cp) {
        return Character.isLetterOrDigit(cp);
    }

    private static boolean isCjk(int cp) {
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA;
    }
}
