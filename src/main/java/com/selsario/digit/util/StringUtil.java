/*
 * Stateless string helpers that mostly return "" for null instead of throwing. getNamePart and
 * pathExtension split a path or url into its last segment and extension. getMineType,
 * stringByDeletingPathExtension and FileUtil.savePic build on them. The other helpers each stand
 * alone: entity collapsing, cache names, masking, validation, query lookup and asset reading.
 */
package com.selsario.digit.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selsario.digit.DigitApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** String helpers of the old app: paths, urls, entities, accounts and asset text. */
public class StringUtil {

    /** Turns the entities the server double-escapes ("&amp;amp;", "&amp;nbsp;") back into one level. */
    public static String removeAMP(String s) {
        if (s == null) return "";
        String r = s;
        // Repeats until none is left, so any nesting depth collapses: "&amp;amp;lt;" becomes
        // "&amp;lt;" and then "&lt;". A single "&amp;" also becomes "&".
        while (r.contains("&amp;")) {
            r = r.replace("&amp;", "&");
        }
        return r;
    }

    /** The mime type that the url's extension names, "image/jpeg" for "a/b.jpg"; image/* when unknown. */
    public static String getMineType(String url) {
        // Lowercasing lets "B.JPG" find the same type as "b.jpg".
        String ext = pathExtension(url).toLowerCase();
        String type = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "image/*" : type;
    }

    /** The last path segment: "b.jpg" for "/a/b.jpg" or "http://h/a/b.jpg?x=1". */
    public static String getNamePart(String path) {
        if (path == null) return "";
        String p = path;
        // The query is cut off before looking for the last slash, so a slash inside it is not
        // taken as a segment break. A "#" fragment is kept.
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        int slash = p.lastIndexOf('/');
        return slash >= 0 ? p.substring(slash + 1) : p;
    }

    /** The extension of the last path segment without the dot, "" when it has none. */
    public static String pathExtension(String path) {
        String name = getNamePart(path);
        // "a.tar.gz" gives "gz", and ".hidden" gives "hidden".
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** The path without the extension of its last segment: "a/b" for "a/b.gif". */
    public static String stringByDeletingPathExtension(String path) {
        if (path == null) return "";
        String ext = pathExtension(path);
        // A path without an extension comes back unchanged.
        return ext.isEmpty() ? path : path.substring(0, path.lastIndexOf('.'));
    }

    /** The url's host and path as one file name, so each url has its own cache file. */
    public static String getPath(String url) {
        Uri uri = Uri.parse(url);
        String path = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
        return path.replaceAll("[^\\w.\\-]", "_");
    }

    /** Null and "" count as equal. */
    public static boolean isStringsEquals(String a, CharSequence b) {
        // null and "" are equal, but null and " " are not.
        String x = a == null ? "" : a;
        String y = b == null ? "" : b.toString();
        return x.equals(y);
    }

    public static boolean isStringsEquals(String a, String b) {
        // The cast selects the CharSequence overload instead of calling this method again.
        return isStringsEquals(a, (CharSequence) b);
    }

    /** The whole text of an asset file, "" when it can't be read. */
    public static String readFromAsset(String name) {
        try (InputStream in = DigitApp.getInstance().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // The bytes are decoded as UTF-8 only after the whole asset has been read.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The first url inside a PHP-serialized value such as s:20:"http://a/b.jpg";, else the text itself. */
    public static String findUrlFromPhpSerial(String serial) {
        if (serial == null) return "";
        // The url runs until a double quote, apostrophe or semicolon. Text with no url is returned
        // unchanged.
        Matcher m = Pattern.compile("(https?://[^\"';]+)").matcher(serial);
        return m.find() ? m.group(1) : serial;
    }

    /** Hides the middle of a phone number or of an e-mail's name: 138****0000, ab***@c.com. */
    public static String maskAccount(String account) {
        if (TextUtils.isEmpty(account)) return "";
        int at = account.indexOf('@');
        if (at > 0) {
            String name = account.substring(0, at);
            int keep = Math.min(2, name.length());
            return name.substring(0, keep) + "***" + account.substring(at);
        }
        // Keeps the first 3 and last 4 characters: "13812345678" gives "138****5678". Shorter text
        // is returned unchanged.
        if (account.length() >= 7) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account;
    }

    /** The value of one query parameter of the url, "" when it is absent. */
    public static String findParamfromUrlbyKey(String url, String key) {
        if (url == null || key == null) return "";
        // The key is quoted, so regex characters in it match literally. The first match wins, and
        // the value is not url-decoded: "a?id=5&x=1" with key "id" gives "5".
        Matcher m = Pattern.compile("[?&]" + Pattern.quote(key) + "=([^&#]*)").matcher(url);
        return m.find() ? m.group(1) : "";
    }

    public static boolean isEmail(String s) {
        // The domain needs at least one dot.
        return s != null && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isMobileNO(String s) {
        // Exactly 11 digits, starting with 1 and then a digit from 3 to 9.
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    /** The parts joined by the separator: {"a", "b"} and ";" give "a;b"; null gives "". */
    public static String mergeString(String[] parts, String separator) {
        return parts == null ? "" : TextUtils.join(separator, parts);
    }
}
