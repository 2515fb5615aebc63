/*
 * Converts forum markup to HTML and back using ordered chains of regex replacements, and returns
 * "" for null in both directions. bbCode applies every SIMPLE pair, then every MEDIA pair, then
 * turns line breaks into <br />. html2bbCode reverses the common tags, turns paragraphs into line
 * breaks, strips every other tag and decodes a few entities. The two directions are not exact
 * inverses: size and align tags come back as plain text with no markup.
 */
package com.selsario.digit.util;

/**
 * Forum BBCode to HTML and back. With removeMediaFlag, pictures and media are dropped from the
 * HTML (list previews and screenshots show text only).
 */
class BBCodeToHtmlConverter {
    /**
     * Each pair is applied with replaceAll in array order. (?is) makes tag names case-insensitive
     * and lets the content span lines. The lazy .*? ends each match at the nearest closing tag of
     * the same kind.
     */
    private static final String[][] SIMPLE = {
            {"(?is)\\[b\\](.*?)\\[/b\\]", "<b>$1</b>"},
            {"(?is)\\[i\\](.*?)\\[/i\\]", "<i>$1</i>"},
            {"(?is)\\[u\\](.*?)\\[/u\\]", "<u>$1</u>"},
            {"(?is)\\[s\\](.*?)\\[/s\\]", "<strike>$1</strike>"},
            {"(?is)\\[color=([^\\]]+)\\](.*?)\\[/color\\]", "<font color=\"$1\">$2</font>"},
            {"(?is)\\[size=([^\\]]+)\\](.*?)\\[/size\\]", "<font size=\"$1\">$2</font>"},
            {"(?is)\\[url=([^\\]]+)\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>"},
            {"(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>"},
            {"(?is)\\[email\\](.*?)\\[/email\\]", "<a href=\"mailto:$1\">$1</a>"},
            {"(?is)\\[quote\\](.*?)\\[/quote\\]", "<blockquote>$1</blockquote>"},
            {"(?is)\\[align=([^\\]]+)\\](.*?)\\[/align\\]", "<p align=\"$1\">$2</p>"},
    };
    /**
     * The optional "=..." part lets img and media tags carry an attribute, which is matched and
     * dropped. attach tags always become "", because their replacement is empty in both modes.
     */
    private static final String[][] MEDIA = {
            {"(?is)\\[img(?:=[^\\]]*)?\\](.*?)\\[/img\\]", "<img src=\"$1\" />"},
            {"(?is)\\[media(?:=[^\\]]*)?\\](.*?)\\[/media\\]", "<a href=\"$1\">$1</a>"},
            {"(?is)\\[attach\\](\\d+)\\[/attach\\]", ""},
    };

    static String bbCode(String bbCode, boolean removeMediaFlag) {
        if (bbCode == null) return "";
        String s = bbCode;
        for (String[] r : SIMPLE) s = s.replaceAll(r[0], r[1]);
        // When media is removed, every MEDIA match becomes "": "[img]a.jpg[/img]hi" gives "hi".
        for (String[] r : MEDIA) s = s.replaceAll(r[0], removeMediaFlag ? "" : r[1]);
        // "\r\n" is replaced first, so a Windows line break gives one <br /> rather than two.
        return s.replace("\r\n", "<br />").replace("\n", "<br />");
    }

    static String html2bbCode(String html) {
        if (html == null) return "";
        String s = html;
        // Breaks become newlines before the generic tag strip at the end, which would otherwise
        // delete them.
        s = s.replaceAll("(?i)<br\\s*/?>", "\n");
        s = s.replaceAll("(?is)<(b|strong)>(.*?)</\\1>", "[b]$2[/b]");
        s = s.replaceAll("(?is)<(i|em)>(.*?)</\\1>", "[i]$2[/i]");
        s = s.replaceAll("(?is)<u>(.*?)</u>", "[u]$1[/u]");
        s = s.replaceAll("(?is)<strike>(.*?)</strike>", "[s]$1[/s]");
        s = s.replaceAll("(?is)<font color=\"([^\"]+)\">(.*?)</font>", "[color=$1]$2[/color]");
        // mailto links must be handled before the general link rule, which would otherwise turn
        // them into [url=mailto:...].
        s = s.replaceAll("(?is)<a href=\"mailto:([^\"]+)\">.*?</a>", "[email]$1[/email]");
        s = s.replaceAll("(?is)<a href=\"([^\"]+)\">(.*?)</a>", "[url=$1]$2[/url]");
        s = s.replaceAll("(?is)<img[^>]*src=\"([^\"]+)\"[^>]*>", "[img]$1[/img]");
        s = s.replaceAll("(?is)<blockquote>(.*?)</blockquote>", "[quote]$1[/quote]");
        // Opening and closing paragraph tags both become newlines, so <p align="center">x</p>
        // gives "\nx\n".
        s = s.replaceAll("(?is)</?p[^>]*>", "\n");
        // Any tag still left is removed and its inner text kept.
        s = s.replaceAll("(?s)<[^>]+>", "");
        // "&amp;" is decoded last, so "&amp;lt;" yields the text "&lt;" and not "<".
        return s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private BBCodeToHtmlConverter() {
    }

}
