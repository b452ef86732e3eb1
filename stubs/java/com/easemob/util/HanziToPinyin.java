// Stand-in for com.easemob.util.HanziToPinyin of the Easemob chat SDK 2.x: splits a name into tokens and gives
// Chinese characters their pinyin through ICU's "Han-Latin; Latin-ASCII" transliterator.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/** Turns a string into tokens: runs of Latin text stay as they are, each Chinese character gets its upper-case pinyin. */
public class HanziToPinyin {
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();
    private Transliterator transliterator;
    private boolean unavailable;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) return tokens;
        StringBuilder run = new StringBuilder();
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += ch.length();
            if (Character.isWhitespace(cp)) {
                flush(tokens, run, runType);
                continue;
            }
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                flush(tokens, run, runType);
                String pinyin = pinyin(ch);
                tokens.add(pinyin == null ? new Token(Token.UNKNOWN, ch, ch) : new Token(Token.PINYIN, ch, pinyin));
                continue;
            }
            int type = cp < 256 ? Token.LATIN : Token.UNKNOWN;
            if (type != runType) flush(tokens, run, runType);
            runType = type;
            run.append(ch);
        }
        flush(tokens, run, runType);
        return tokens;
    }

    private static void flush(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            tokens.add(new Token(type, run.toString(), run.toString()));
            run.setLength(0);
        }
    }

    /** The upper-case pinyin of one Chinese character, or null when ICU has none. */
    private synchronized String pinyin(String ch) {
        if (transliterator == null && !unavailable) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (RuntimeException | LinkageError e) {
                unavailable = true;
            }
        }
        if (transliterator == null) return null;
        String out = transliterator.transliterate(ch).replace(" ", "").toUpperCase(Locale.ROOT);
        return out.isEmpty() || out.equals(ch) ? null : out;
    }
}
