package fm.jihua.kecheng.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a name into tokens with their pinyin, so that schools and majors can be searched by
 * pinyin ("beijing") or initials ("bj"). Each Chinese character is one token; a run of other
 * letters or digits is one token of its own lower-cased text; white space is dropped. The
 * conversion uses the platform ICU transliterator (API 24+); without it a character stands for
 * itself.
 */
public class HanziToPinyin {
    private static HanziToPinyin instance;
    private Object transliterator;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String pinyin;

        public Token(int type, String source, String pinyin) {
            this.type = type;
            this.source = source;
            this.pinyin = pinyin;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    private HanziToPinyin() {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            } catch (Exception e) {
                transliterator = null;
            }
        }
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isWhitespace(c)) {
                flush(tokens, latin);
            } else if (c < 0x80) {
                latin.append(c);
            } else {
                flush(tokens, latin);
                String source = String.valueOf(c);
                String pinyin = toPinyin(source);
                boolean converted = !pinyin.equals(source) && pinyin.length() > 0;
                tokens.add(new Token(converted ? Token.PINYIN : Token.UNKNOWN, source, converted ? pinyin : source));
            }
        }
        flush(tokens, latin);
        return tokens;
    }

    public ArrayList<Token> getTokens(String input) {
        return get(input);
    }

    private void flush(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            String text = latin.toString();
            tokens.add(new Token(Token.LATIN, text, text.toLowerCase(Locale.US)));
            latin.setLength(0);
        }
    }

    private String toPinyin(String source) {
        if (transliterator == null) {
            return source;
        }
        String result = ((android.icu.text.Transliterator) transliterator).transliterate(source);
        return result.replaceAll("[^a-z0-9]", "");
    }
}
