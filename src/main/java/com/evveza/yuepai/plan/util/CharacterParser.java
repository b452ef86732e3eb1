package com.evveza.yuepai.plan.util;

import android.icu.text.Transliterator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pinyin spelling of Chinese text (北京 -> beijing); ASCII characters are kept as they are. */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    private static final Pattern NON_ASCII = Pattern.compile("[^\\x00-\\x7f]+");
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSelling(String chs) {
        // 长(chang)沙, 厦(xia)门: the transliterator reads zhang, sha
        Matcher m = NON_ASCII.matcher(chs.replace('长', '常').replace('厦', '夏'));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, transliterator.transliterate(m.group()).replace(" ", ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
