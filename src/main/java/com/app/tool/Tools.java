/*
 * Static Android helpers, grouped into nested final classes by subject, that mostly read the
 * shared context from getContext(). Many groups only forward to package helpers such as
 * CloseUtils, ColorUtils, EmptyUtils, FileUtils, SpUtils and NetworkUtils. File typing runs across
 * groups: FileType asks ImageType for a type by content, then Video, then falls back to the name's
 * extension, while ImageType and Video call FileType.getFileType back for their checks. Most
 * helpers answer null, false, 0 or do nothing on null input rather than throw. Inside Tools, the
 * name Math means the nested Tools.Math, which is why java.lang.Math is always written in full.
 */
package com.app.tool;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.base.bean.BaseResult;
import com.app.kotlin.AssetsUtilKt;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Entry point of the tool library: static helpers grouped by subject.
 * The application context is the running Application (see {@link Util#getContext()}).
 */
public final class Tools {

    private Tools() {
    }

    /**
     * Every group that needs a context reads it here, so its lifetime is whatever Util holds.
     */
    public static Context getContext() {
        return Util.getContext();
    }

    public static final class Activitys {
        public static void startActivity(Context context, Class<?> clazz) {
            startActivity(context, clazz, null);
        }

        /**
         * The bundle travels under the "Bundle" extra, the key BaseActivity.getBundle reads.
         */
        public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
            // The bundle is nested as one extra rather than merged into the intent's extras, so
            // the receiver must unpack it from that single key.
            Intent intent = new Intent(context, clazz);
            if (bundle != null) {
                intent.putExtra("Bundle", bundle);
            }
            // The platform refuses to start an activity from a non-activity context, such as the
            // application context, unless FLAG_ACTIVITY_NEW_TASK is set.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Keeps the screen on while the activity shows; the returned lock is already held.
         */
        @SuppressLint("WakelockTimeout")
        public static PowerManager.WakeLock keepScreen(Activity activity, String tag) {
            // The window flag is added before the service lookup, so the screen stays on even when
            // pm is null and null is returned.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (pm == null) return null;
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
            // The lock is acquired without a timeout. It stays held until the caller calls
            // release() on the returned lock, so the caller owns it.
            lock.acquire();
            return lock;
        }
    }

    public static final class Animations {
        public static Animation hideAlpha(int duration) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(duration);
            // Fill-after keeps the view at alpha 0 once the animation ends, but its visibility is
            // left unchanged, so it still takes its layout space.
            animation.setFillAfter(true);
            return animation;
        }

        /**
         * Sets the animator duration scale back to 1, so animations run even when the developer
         * option turned them off.
         */
        public static void resetDurationScale() {
            try {
                // First tries the static setDurationScale method by reflection; invoke gets null
                // because the method is static.
                ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
            } catch (Throwable e) {
                try {
                    // Falls back to writing the static field directly. Any failure here is
                    // swallowed, so the whole call may end up doing nothing.
                    java.lang.reflect.Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
                    field.setAccessible(true);
                    field.setFloat(null, 1f);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static final class App {
        public static String getVersionName() {
            PackageInfo info = packageInfo();
            // Callers get "" instead of null when the package info cannot be read.
            return info == null ? "" : info.versionName;
        }

        @SuppressWarnings("deprecation")
        public static int getVersionCode() {
            PackageInfo info = packageInfo();
            // Returns 0 when the package info cannot be read.
            return info == null ? 0 : info.versionCode;
        }

        private static PackageInfo packageInfo() {
            try {
                Context context = getContext();
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                return null;
            }
        }

        public static boolean isAppDebug() {
            ApplicationInfo info = getContext().getApplicationInfo();
            // Tests the single FLAG_DEBUGGABLE bit of the flags mask.
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public static boolean isInstallApp(String packageName) {
            if (TextUtils.isEmpty(packageName)) return false;
            try {
                // getPackageInfo throws NameNotFoundException for a package it cannot see, which
                // becomes false. Only the return value matters here.
                getContext().getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** Directory name under the external cache dir (the internal one when there is no card). */
        public static File getExternalCacheDir(String name) {
            File root = getContext().getExternalCacheDir();
            if (root == null) root = getContext().getCacheDir();
            // Only builds the File; the named directory itself is not created.
            return new File(root, name);
        }

        public static File getInternalCacheDir(String name) {
            return new File(getContext().getCacheDir(), name);
        }

        public static File getExternalFilesDir(String name) {
            File dir = getContext().getExternalFilesDir(name);
            // The fallback path under the internal files dir is not created here; getExternalFile
            // creates it.
            if (dir == null) dir = new File(getContext().getFilesDir(), name);
            return dir;
        }

        public static File getExternalFile(String dir, String name) {
            File parent = getExternalFilesDir(dir);
            // The parent directory is created first, so the caller can open the returned file for
            // writing straight away. The file itself is not created.
            Files.createOrExistsDir(parent);
            return new File(parent, name);
        }
    }

    public static final class Assets {
        public static String getTextFromAssets(String fileName) {
            return AssetsUtilKt.getTextFromAssets(getContext(), fileName);
        }
    }

    public static final class Bar {
        public static int getStatusBarHeight(Context context) {
            Resources resources = context.getResources();
            // Looks up the framework dimen by name. getIdentifier returns 0 when it is absent, and
            // the height is then 0.
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }
    }

    public static final class Bitmap {
        public static android.graphics.Bitmap drawable2Bitmap(Drawable drawable) {
            if (drawable == null) return null;
            // Returns the drawable's own bitmap, not a copy, so recycling the result also breaks
            // the drawable.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables without an intrinsic size, such as a ColorDrawable, report -1, so the size
            // is raised to 1 and a 1x1 bitmap is drawn.
            int w = java.lang.Math.max(drawable.getIntrinsicWidth(), 1);
            int h = java.lang.Math.max(drawable.getIntrinsicHeight(), 1);
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This leaves the drawable's bounds changed after the call.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }

        public static boolean saveBitmapToPng(String path, android.graphics.Bitmap bitmap) {
            if (path == null || bitmap == null) return false;
            File file = new File(path);
            // The parent directory is created first, and an existing file at path is overwritten.
            if (file.getParentFile() != null) Files.createOrExistsDir(file.getParentFile());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect. The result is
                // false when compress fails.
                return bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                CloseUtils.closeIO(out);
            }
        }

        public static android.graphics.Bitmap getBitmap(InputStream inputStream) {
            if (inputStream == null) return null;
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                // The stream is always closed, even when decoding fails and null is returned.
                CloseUtils.closeIO(inputStream);
            }
        }

        public static void recycle(android.graphics.Bitmap bitmap) {
            // The isRecycled check keeps a second call on the same bitmap from recycling it again.
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
    }

    public static final class Clipboard {
        public static void copyText(CharSequence text) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets the label "text". The call does nothing when the service is missing.
            if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static final class Close {
        public static void closeIO(Closeable... closeables) {
            CloseUtils.closeIO(closeables);
        }
    }

    public static final class Color {
        public static int setColorAlpha(int color, float alpha) {
            return ColorUtils.setColorAlpha(color, alpha);
        }

        public static int setColorAlpha(int color, int alpha) {
            return ColorUtils.setColorAlpha(color, alpha);
        }
    }

    public static final class Empty {
        public static boolean isEmpty(Object obj) {
            return EmptyUtils.isEmpty(obj);
        }

        public static boolean isNotEmpty(Object obj) {
            return EmptyUtils.isNotEmpty(obj);
        }

        /** A result page is empty when there is none or it holds no items. */
        public static boolean isEmpty(BaseResult<?> result) {
            // Overloads are chosen at compile time, so a BaseResult held in an Object variable
            // goes to the Object overload, and from there to EmptyUtils, instead of this one.
            return result == null || EmptyUtils.isEmpty(result.getItems());
        }
    }

    /** File type by content (images, common videos), else by the name's extension, lower case, no dot. */
    public static final class FileType {
        public static String getFileType(File file) {
            if (file == null) return null;
            // Content comes first, so "a.png" holding JPEG bytes gives "jpeg". Content types can
            // differ from extensions, for example "jpeg" from content against "jpg" from a name.
            String type = ImageType.readType(file);
            // A file that cannot be opened makes both readers return null, and the name then
            // decides.
            if (type == null) type = Video.readVideoType(file);
            if (type == null) type = extension(file.getName());
            return type;
        }

        public static String getFileType(String path) {
            if (path == null) return null;
            File file = new File(path);
            // Content is read only for an existing regular file; anything else, such as a URL, is
            // typed by its text alone.
            if (file.isFile()) return getFileType(file);
            return extension(path);
        }

        static String extension(String name) {
            if (name == null) return null;
            String path = name;
            int q = path.indexOf('?');
            if (q >= 0) path = path.substring(0, q);
            int slash = path.lastIndexOf('/');
            int dot = path.lastIndexOf('.');
            if (dot < 0 || dot < slash || dot == path.length() - 1) return null;
            return path.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
    }

    public static final class Files {
        public static boolean deleteDir(File dir) {
            return FileUtils.deleteDir(dir);
        }

        public static boolean createOrExistsDir(File dir) {
            // True when a directory already exists or mkdirs succeeds. False for null, or when a
            // plain file sits at the path.
            return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
        }

        public static boolean copyFile(String src, String dest) {
            if (src == null || dest == null) return false;
            return copyFile(new File(src), new File(dest));
        }

        public static boolean copyFile(File src, File dest) {
            if (src == null || dest == null || !src.isFile()) return false;
            // Same path returns true early, because opening the output without append would
            // truncate the source before it is read.
            if (src.getAbsolutePath().equals(dest.getAbsolutePath())) return true;
            if (dest.getParentFile() != null) createOrExistsDir(dest.getParentFile());
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(src);
                // The destination is overwritten, not appended to.
                out = new FileOutputStream(dest, false);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                CloseUtils.closeIO(in, out);
            }
        }

        public static String readFile2String(File file, String charsetName) {
            if (file == null || !file.isFile()) return null;
            try {
                // A missing file raises FileNotFoundException, which becomes null. The stream then
                // belongs to the overload, which closes it.
                return readFile2String(new FileInputStream(file), charsetName);
            } catch (IOException e) {
                return null;
            }
        }

        /** Reads the whole stream and closes it; line breaks are kept as "\n". */
        public static String readFile2String(InputStream in, String charsetName) {
            if (in == null) return null;
            BufferedReader reader = null;
            try {
                // An empty name means UTF-8. An unknown charset name is not an IOException:
                // Charset.forName throws an unchecked exception out of this method.
                Charset charset = TextUtils.isEmpty(charsetName) ? Charset.forName("UTF-8") : Charset.forName(charsetName);
                reader = new BufferedReader(new InputStreamReader(in, charset));
                StringBuilder sb = new StringBuilder();
                String line;
                boolean first = true;
                // readLine splits on \n, \r or \r\n and drops the final terminator. For example
                // "a\r\nb\n" becomes "a\nb", and an empty stream gives "".
                while ((line = reader.readLine()) != null) {
                    if (!first) sb.append('\n');
                    sb.append(line);
                    first = false;
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                CloseUtils.closeIO(reader, in);
            }
        }

        public static boolean writeFileFromString(File file, String content, boolean append) {
            if (file == null || content == null) return false;
            if (file.getParentFile() != null) createOrExistsDir(file.getParentFile());
            OutputStreamWriter writer = null;
            try {
                // Always UTF-8. Empty content still creates or truncates the file unless append is
                // true.
                writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
                writer.write(content);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                CloseUtils.closeIO(writer);
            }
        }

        /** Total bytes of the files under dir; -1 when dir is not a directory. */
        public static long getDirLength(File dir) {
            if (dir == null || !dir.isDirectory()) return -1;
            long length = 0;
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error or a denied listing, and that directory then
            // counts as 0.
            if (files != null) {
                for (File f : files) {
                    // Only file lengths are summed; a subdirectory adds the total of its contents,
                    // and max guards against a -1 result.
                    length += f.isDirectory() ? java.lang.Math.max(getDirLength(f), 0) : f.length();
                }
            }
            return length;
        }
    }

    public static final class Fragments {
        public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack) {
            FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
            // A null back-stack name; pressing back pops this replacement.
            if (addToBackStack) transaction.addToBackStack(null);
            // The commit is scheduled rather than run at once, and it is allowed after the host
            // saved its state instead of throwing; the change can then be lost on restore.
            transaction.commitAllowingStateLoss();
        }

        public static void removeFragment(Fragment fragment) {
            // getParentFragmentManager throws when the fragment is not attached to a manager, so
            // unadded fragments return early.
            if (fragment == null || !fragment.isAdded()) return;
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static final class Handlers {
        /**
         * Bound to the main looper when the class loads, so every posted runnable runs on the UI
         * thread whichever thread posted it.
         */
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        public static void post(Runnable runnable) {
            HANDLER.post(runnable);
        }

        public static void postDelayed(Runnable runnable, long delayMillis) {
            HANDLER.postDelayed(runnable, delayMillis);
        }

        public static void removeCallbacks(Runnable runnable) {
            // Removes only pending posts of this same Runnable instance.
            HANDLER.removeCallbacks(runnable);
        }
    }

    public static final class Html {
        /** Drops every tag, keeping the text between them. */
        public static String removeHtmlTag(String html) {
            if (html == null) return null;
            // Removes anything from "<" to the next ">", so "a<b>c</b>" becomes "ac". A "<" with
            // no later ">" stays, and entities are not decoded.
            return html.replaceAll("<[^>]*>", "");
        }

        /** Turns line-break tags into new lines and decodes the common entities; other tags stay. */
        public static String htmlReplace(String html) {
            if (html == null) return null;
            // The pattern is case-sensitive: it matches "<br>", "<br/>" and "< br / >" but leaves
            // "<BR>" as it is.
            return html.replaceAll("<\\s*br\\s*/?\\s*>", "\n")
                    .replace("&nbsp;", " ")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&quot;", "\"")
                    .replace("&#39;", "'")
                    .replace("&amp;", "&");
        }
    }

    public static final class ImageType {
        /** Image type from the file's first bytes ("jpeg", "png", "gif", "bmp", "webp"), or null. */
        public static String readType(File file) {
            if (file == null || !file.isFile()) return null;
            // The array starts zeroed, so bytes beyond a short read compare as 0 and can never
            // match the letters the later checks look for.
            byte[] head = new byte[12];
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                int n = in.read(head);
                // At least four bytes are needed for the shorter checks; the closing in finally
                // runs on every path.
                if (n < 4) return null;
            } catch (IOException e) {
                return null;
            } finally {
                CloseUtils.closeIO(in);
            }
            // Returns "jpeg", never "jpg"; callers that compare with extensions must accept both.
            if ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8) return "jpeg";
            if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') return "png";
            if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') return "gif";
            if (head[0] == 'B' && head[1] == 'M') return "bmp";
            if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                    && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') return "webp";
            return null;
        }

        /** Extension for an image path: from its content when it is a local file, else from its name. */
        public static String getImageType(String path) {
            if (path == null) return null;
            String type = readType(new File(path));
            if (type == null) type = FileType.extension(path);
            // Never null for a non-null path. The name's extension is used even when it is not an
            // image type, so "a.txt" that is not an image gives "txt", and a path with no type
            // gives "jpg".
            return type == null ? "jpg" : type;
        }

        public static String getMimeType(String path) {
            if (path == null) return null;
            String type = FileType.getFileType(path);
            if (type == null) return null;
            // Video types are checked first. The type comes back lower case, so "clip.MOV" that is
            // not a local file gives "video/mov".
            if (Video.isVideoType(type)) return "video/" + type;
            // "jpg" and "jpeg" both map to "image/jpeg". Other types, including documents, give
            // null.
            if (IMAGE_TYPES.contains(type)) return "image/" + ("jpg".equals(type) ? "jpeg" : type);
            return null;
        }

        public static boolean isGif(String path) {
            // Content wins, so a renamed GIF is still found.
            return "gif".equals(FileType.getFileType(path));
        }

        public static boolean isImage(String path) {
            String type = FileType.getFileType(path);
            return type != null && IMAGE_TYPES.contains(type);
        }

        /**
         * Includes "heic", which content detection never returns, so HEIC is recognised by
         * extension only.
         */
        private static final List<String> IMAGE_TYPES = java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    }

    public static final class Keyboard {
        private static InputMethodManager imm(Context context) {
            return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        public static void hideSoftInput(Activity activity) {
            if (activity == null || activity.getWindow() == null) return;
            View view = activity.getCurrentFocus();
            // With no focused view, the decor view still supplies the window token the hide call
            // needs.
            if (view == null) view = activity.getWindow().getDecorView();
            hideSoftInput(view);
        }

        public static void hideSoftInput(Context context, EditText editText) {
            if (context == null || editText == null) return;
            // Focus is cleared first so the field does not keep a cursor after the keyboard goes.
            editText.clearFocus();
            InputMethodManager imm = imm(context);
            if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        public static void hideSoftInput(View view) {
            if (view == null) return;
            InputMethodManager imm = imm(view.getContext());
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        public static void showKeyboard(EditText editText) {
            if (editText == null) return;
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // The field must hold focus before showSoftInput, which acts on the focused view.
            editText.requestFocus();
            InputMethodManager imm = imm(editText.getContext());
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }

        public static void showSoftInput(Window window) {
            // This sets the window's soft input state rather than showing the keyboard at once.
            if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public static final class Lists {
        public static <T> ArrayList<T> convertToArrayList(List<T> list) {
            // Always a new list, a shallow copy; null input gives an empty list.
            return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        }

        public static <T> T getFirstData(List<T> list) {
            // Null for a null or empty list, which is indistinguishable from a null first element.
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        public static <T> T getLastData(List<T> list) {
            return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
        }

        /** Removes every item the comparator accepts. */
        public static <T> void delete(List<T> list, Comparator<T> comparator) {
            if (list == null || comparator == null) return;
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                // Removing through the iterator avoids ConcurrentModificationException. The list
                // must support remove, so a fixed-size list throws UnsupportedOperationException
                // here.
                if (comparator.compare(iterator.next())) iterator.remove();
            }
        }
    }

    public static final class Maps {
        public static void putNoNull(Map<String, String> map, String key, String value) {
            // A null value is skipped rather than stored, so an existing entry under key keeps its
            // old value.
            if (map != null && key != null && value != null) map.put(key, value);
        }
    }

    public static final class Math {
        /** Parsed int; 0 when the text is not an integer. */
        public static int string2Int(String text) {
            if (text == null) return 0;
            try {
                // The text is trimmed first: " 42 " gives 42 and "+5" gives 5, while "4.2" and
                // out-of-range text such as "3000000000" give 0.
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The scale that fits width x height inside maxWidth x maxHeight, keeping the ratio. */
        public static float getConfineScaling(float maxWidth, float maxHeight, float width, float height) {
            if (width <= 0 || height <= 0) return 1f;
            // The smaller ratio fits both sides. For example 200x50 into 100x100 gives min(0.5, 2)
            // = 0.5, so 100x25. Smaller sources are scaled up, so 50x50 gives 2. A zero or
            // negative size gives 1.
            return java.lang.Math.min(maxWidth / width, maxHeight / height);
        }

        public static float getConfineScaling(int maxWidth, int maxHeight, int width, int height) {
            // Converted to float before dividing, so the ratios are not cut by integer division.
            return getConfineScaling((float) maxWidth, (float) maxHeight, (float) width, (float) height);
        }
    }

    public static final class Net {
        public static boolean isConnected() {
            return NetworkUtils.isConnected();
        }

        public static NetworkUtils.State getNetWorkState() {
            return NetworkUtils.getNetWorkState();
        }
    }

    public static class Paints {
        /**
         * One anti-aliased TextPaint per instance, reused on every draw. Callers set its size and
         * colour through getPaint.
         */
        private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        public TextPaint getPaint() {
            return paint;
        }

        /** Draws text centred in the view's bounds with this object's paint. */
        public void drawTextOnCenter(Canvas canvas, String text, View view) {
            // Uses the view's size with the origin at 0,0, so the canvas must be in the view's own
            // coordinates, as in onDraw.
            drawTextOnCenter(canvas, text, new RectF(0, 0, view.getWidth(), view.getHeight()), paint);
        }

        public static void drawTextOnCenter(Canvas canvas, String text, RectF rect, TextPaint paint) {
            if (text == null) return;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float x = rect.centerX() - paint.measureText(text) / 2f;
            // Ascent is negative and descent positive, so subtracting their half-sum puts the
            // middle of the glyph box at the centre. With ascent -30 and descent 8, the baseline
            // sits 11 below centerY.
            float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, x, baseline, paint);
        }
    }

    /** First letters of the pinyin of Chinese text (GB2312 level-1 hanzi), upper case; other characters kept. */
    public static final class Pinyin {
        /**
         * BOUNDS holds one more entry than LETTERS, so BOUNDS[i + 1] stays in range for every
         * LETTERS index; range i maps to LETTERS[i].
         */
        private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
                3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
        private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
                'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

        public static String getPinyinFirstLetter(String text) {
            if (text == null) return "";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                sb.append(firstLetter(text.charAt(i)));
            }
            return sb.toString();
        }

        private static char firstLetter(char c) {
            // ASCII characters are only upper-cased.
            if (c < 0x80) return Character.toUpperCase(c);
            try {
                byte[] bytes = String.valueOf(c).getBytes("GB2312");
                // A character GB2312 cannot encode comes back as a single replacement byte, so it
                // is returned unchanged.
                if (bytes.length < 2) return c;
                // Each byte minus 160 forms the code. Bytes 0xB0 and 0xA1 give 16*100 + 1 = 1601,
                // which lies in [BOUNDS[0], BOUNDS[1]) and yields 'A'. Codes outside every range
                // fall through and keep the character.
                int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int i = 0; i < LETTERS.length; i++) {
                    if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) return LETTERS[i];
                }
            } catch (Exception ignored) {
            }
            return c;
        }
    }

    public static final class Regex {
        public static boolean isMatch(String regex, CharSequence input) {
            // Pattern.matches needs the whole input to match and compiles the regex on every call.
            return input != null && Pattern.matches(regex, input);
        }

        public static boolean isEmail(CharSequence input) {
            // "a.b+c@x-y.com" matches. "a@b" does not, because the domain needs at least one dot
            // part.
            return isMatch("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", input);
        }

        public static boolean isURL(Object input) {
            // Any object is tested through toString(); whitespace anywhere after the scheme fails
            // the match.
            return input != null && isMatch("^(https?|ftp|file)://\\S+$", input.toString());
        }

        /** First match of regex in input, or null. */
        public static String getFirstMatches(String regex, CharSequence input) {
            if (input == null) return null;
            Matcher matcher = Pattern.compile(regex).matcher(input);
            // find allows a partial match, unlike isMatch.
            return matcher.find() ? matcher.group() : null;
        }

        public static List<String> getMatches(String regex, CharSequence input) {
            List<String> list = new ArrayList<>();
            // Never null; a null input gives an empty list.
            if (input == null) return list;
            Matcher matcher = Pattern.compile(regex).matcher(input);
            while (matcher.find()) list.add(matcher.group());
            return list;
        }

        /** The number inside the first match of regex in input, or 0. */
        public static int getInt(String input, String regex) {
            // Two steps: first the regex match, then the first digit run inside it.
            // getInt("page=12&size=30", "size=\\d+") gives "size=30", then "30", then 30. A
            // missing match passes null on, and the result is 0.
            String digits = getFirstMatches("\\d+", getFirstMatches(regex, input));
            return digits == null ? 0 : Math.string2Int(digits);
        }
    }

    public static final class Resource {
        public static Resources getResources() {
            return getContext().getResources();
        }

        @SuppressWarnings("deprecation")
        public static int getColor(int colorRes) {
            // Uses the deprecated overload that ignores any theme.
            return getResources().getColor(colorRes);
        }

        public static DisplayMetrics getDisplayMetrics() {
            return getResources().getDisplayMetrics();
        }

        /** The resource ids the attributes of these names point at (0 where absent), in the order asked. */
        public static int[] getResourcesId(AttributeSet attrs, String... names) {
            int[] ids = new int[names.length];
            if (attrs == null) return ids;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                for (int j = 0; j < names.length; j++) {
                    // The ids[j] == 0 check keeps the first occurrence. An attribute that holds no
                    // resource reference yields 0. With names ("src", "background") and only
                    // background set to a drawable, the result is {0, that id}.
                    if (names[j].equals(name) && ids[j] == 0) {
                        ids[j] = attrs.getAttributeResourceValue(i, 0);
                    }
                }
            }
            return ids;
        }
    }

    public static final class Screen {
        public static int getScreenWidth() {
            return Resource.getDisplayMetrics().widthPixels;
        }

        public static int getScreenHeight() {
            return Resource.getDisplayMetrics().heightPixels;
        }
    }

    public static final class Size {
        public static int dp2px(float dp) {
            // Adding 0.5 rounds positive values half up: density 2.75 and 10dp give 27.5 + 0.5, so
            // 28. Negative values truncate toward zero, so -10dp gives -27.
            return (int) (dp * Resource.getDisplayMetrics().density + 0.5f);
        }
    }

    /** The app's shared preferences (see SpUtils). */
    public static final class Sp {
        public static void save(String key, boolean value) {
            SpUtils.save(key, value);
        }

        public static void save(String key, int value) {
            SpUtils.save(key, value);
        }

        public static void save(String key, String value) {
            SpUtils.save(key, value);
        }

        public static void save(String key, long value) {
            SpUtils.save(new Object[]{key, value});
        }

        public static boolean getInfo(String key, boolean defValue) {
            return SpUtils.getInfo(key, defValue);
        }

        public static int getInfo(String key, int defValue) {
            return SpUtils.getInfo(key, defValue);
        }

        public static String getInfo(String key, String defValue) {
            return SpUtils.getInfo(key, defValue);
        }

        public static long getInfo(String key, long defValue) {
            return SpUtils.<Long>getInfo(key, (Long) defValue);
        }

        public static void remove(String key) {
            SpUtils.remove(key);
        }
    }

    public static final class Strings {
        /** Concatenates the parts; a null part adds nothing. */
        public static String join(Object... parts) {
            StringBuilder sb = new StringBuilder();
            if (parts != null) {
                for (Object part : parts) {
                    // join("a", null, 1) gives "a1"; a null array gives "".
                    if (part != null) sb.append(part);
                }
            }
            return sb.toString();
        }

        public static String join(String[] parts) {
            // The cast is needed: without it, a String[] argument would pick this overload again
            // and recurse forever instead of reaching the varargs one.
            return join((Object[]) parts);
        }

        public static boolean equals(CharSequence a, CharSequence b) {
            // Null-safe: two nulls are equal.
            return TextUtils.equals(a, b);
        }

        public static int toInt(String text) {
            return Math.string2Int(text);
        }

        public static String noNull(String text) {
            return text == null ? "" : text;
        }

        public static boolean isNumber(String text) {
            // "-3.5" passes, while "+3", "3." and "1e5" do not.
            return text != null && text.matches("^-?\\d+(\\.\\d+)?$");
        }

        /** The extension with its dot (".jpg"), query dropped; "" when there is none. */
        public static String getUrlSuffix(String url) {
            String ext = FileType.extension(url);
            // The extension is lower-cased, so "A.JPG?x=1" gives ".jpg".
            return ext == null ? "" : "." + ext;
        }

        /** The last path segment of a url, query dropped. */
        public static String getUrlFileName(String url) {
            if (url == null) return null;
            String path = url;
            int q = path.indexOf('?');
            if (q >= 0) path = path.substring(0, q);
            return path.substring(path.lastIndexOf('/') + 1);
        }

        public static String replaceAll(String text, String regex, String replacement) {
            // The replacement follows replaceAll rules, so "$" and "\" in it refer to groups and
            // escapes.
            return text == null ? null : text.replaceAll(regex, replacement);
        }

        /** At most the first length characters. */
        public static String substring(String text, int length) {
            if (text == null) return null;
            // length must not be negative, or substring throws StringIndexOutOfBoundsException.
            return text.length() <= length ? text : text.substring(0, length);
        }

        /** At most length characters, with "..." when cut. */
        public static String limitString(String text, int length) {
            if (text == null) return null;
            // A cut result is length + 3 characters long.
            return text.length() <= length ? text : text.substring(0, length) + "...";
        }

        /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour. */
        public static String formatMusicTime(long millis) {
            long seconds = java.lang.Math.max(millis, 0) / 1000;
            // 3725000 ms gives 3725 s, so h=1, m=2, s=5 and "1:02:05"; 65000 ms gives "01:05".
            // Negative input is clamped, giving "00:00".
            long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
            return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                    : String.format(Locale.ROOT, "%02d:%02d", m, s);
        }
    }

    /** Times are epoch milliseconds, in the default time zone. */
    public static final class Time {
        public static String formatTime(long time, String pattern) {
            // A new formatter on each call, since SimpleDateFormat keeps state and is not
            // thread-safe. An invalid pattern throws IllegalArgumentException.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
        }

        public static String getNowTime(String pattern) {
            return formatTime(System.currentTimeMillis(), pattern);
        }

        /**
         * A feed time: "刚刚" within a minute, "N分钟前" within an hour, "N小时前" within a day,
         * else the time in the given pattern.
         */
        public static String formatTimeStatus(long time, String pattern) {
            long diff = System.currentTimeMillis() - time;
            // Future times (diff < 0) skip the relative labels and fall through to the pattern.
            if (diff >= 0) {
                if (diff < 60_000L) return "刚刚";
                // Integer division rounds down: 90 seconds ago gives "1分钟前". Exactly 24 hours
                // falls through to the pattern.
                if (diff < 3_600_000L) return diff / 60_000L + "分钟前";
                if (diff < 86_400_000L) return diff / 3_600_000L + "小时前";
            }
            return formatTime(time, pattern);
        }

        public static String formatTimeStatus(long time) {
            return formatTimeStatus(time, "yyyy-MM-dd");
        }

        private static Calendar calendar(long time) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            return c;
        }

        /** Whether time falls on the day offset days from today (0 today, 1 tomorrow, -1 yesterday). */
        private static boolean isDayFromToday(long time, int offset) {
            Calendar day = Calendar.getInstance();
            // Calendar.add rolls across years, so one day after the last day of a year lands on
            // day 1 of the next year, and the year comparison still matches.
            day.add(Calendar.DAY_OF_YEAR, offset);
            Calendar c = calendar(time);
            return c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
        }

        public static boolean isToday(long time) {
            return isDayFromToday(time, 0);
        }

        public static boolean isYesterday(long time) {
            return isDayFromToday(time, -1);
        }

        public static boolean isTomorrow(long time) {
            return isDayFromToday(time, 1);
        }

        public static boolean isAfterTomorrow(long time) {
            return isDayFromToday(time, 2);
        }

        public static boolean isThisYear(long time) {
            return calendar(time).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        }

        public static int getYear(long time) {
            return calendar(time).get(Calendar.YEAR);
        }

        /** Day of the month, 1..31. */
        public static int getDate(long time) {
            return calendar(time).get(Calendar.DAY_OF_MONTH);
        }

        /** The label for time's month from twelve labels, January first. */
        public static String formatMonth(long time, String[] months) {
            // Calendar.MONTH is zero-based, so months needs twelve entries; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            return months[calendar(time).get(Calendar.MONTH)];
        }

        public static int getNowYear() {
            return Calendar.getInstance().get(Calendar.YEAR);
        }

        /** Current month, 1..12. */
        public static int getNowMonth() {
            // Plus one because Calendar.MONTH counts from 0.
            return Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
    }

    public static final class Tint {
        public static Drawable tintDrawable(Drawable drawable, int color) {
            if (drawable == null) return null;
            // mutate() stops the tint from spreading to other drawables that share the same
            // resource state.
            Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(wrapped, color);
            // SRC_IN keeps the drawable's shape and alpha and replaces its colours with the tint.
            DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
            return wrapped;
        }
    }

    public static final class Video {
        private static final List<String> VIDEO_TYPES = java.util.Arrays.asList(
                "mp4", "3gp", "mov", "avi", "mkv", "flv", "wmv", "m4v", "webm", "ts", "mpeg", "mpg", "rmvb");

        public static boolean isVideoType(String type) {
            // Case-insensitive, so "MP4" counts.
            return type != null && VIDEO_TYPES.contains(type.toLowerCase(Locale.ROOT));
        }

        public static boolean isVideo(String path) {
            return isVideoType(FileType.getFileType(path));
        }

        /** "mp4" (ISO media), "avi", "mkv" or "flv" from the file's first bytes, or null. */
        static String readVideoType(File file) {
            // file must not be null; getFileType checks this before calling.
            byte[] head = new byte[12];
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // All twelve bytes are required. A missing file throws FileNotFoundException and
                // gives null.
                if (in.read(head) < 12) return null;
            } catch (IOException e) {
                return null;
            } finally {
                CloseUtils.closeIO(in);
            }
            // When bytes 4 to 7 spell "ftyp", bytes 8 and 9 pick "mov" or "3gp"; every other brand
            // is reported as "mp4".
            if (head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
                return head[8] == 'q' && head[9] == 't' ? "mov" : head[8] == '3' && head[9] == 'g' ? "3gp" : "mp4";
            }
            // RIFF alone is not enough: 'A','V' at bytes 8 and 9 are also needed. RIFF WebP files
            // are typed by ImageType before this runs.
            if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F' && head[8] == 'A' && head[9] == 'V') return "avi";
            if ((head[0] & 0xff) == 0x1A && (head[1] & 0xff) == 0x45 && (head[2] & 0xff) == 0xDF && (head[3] & 0xff) == 0xA3) return "mkv";
            if (head[0] == 'F' && head[1] == 'L' && head[2] == 'V') return "flv";
            return null;
        }
    }

    public static final class Views {
        public static void showView(View... views) {
            setVisibility(View.VISIBLE, views);
        }

        /** VISIBLE when show, else GONE. */
        public static void showView(View view, boolean show) {
            // Hides with GONE, not INVISIBLE, so the view frees its layout space.
            if (view != null) view.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public static void hideView(View... views) {
            setVisibility(View.GONE, views);
        }

        public static void invisibleView(View... views) {
            setVisibility(View.INVISIBLE, views);
        }

        private static void setVisibility(int visibility, View... views) {
            if (views == null) return;
            for (View view : views) {
                // Null entries are skipped, so optional views can be passed as they are.
                if (view != null) view.setVisibility(visibility);
            }
        }

        public static boolean isVisible(View view) {
            return view != null && view.getVisibility() == View.VISIBLE;
        }

        public static void offsetVertical(View view, int offset) {
            // Moves the view's drawn position without a layout request, so a later layout pass
            // puts it back.
            if (view != null) view.offsetTopAndBottom(offset);
        }

        public static void showViewWithAnim(View view, Animation animation, long duration) {
            if (view == null) return;
            // Made visible before the animation starts so the animation can be seen. The duration
            // given here replaces the animation's own.
            view.setVisibility(View.VISIBLE);
            if (animation != null) {
                animation.setDuration(duration);
                view.startAnimation(animation);
            }
        }

        /** Shows the view fading in over duration ms. */
        public static void showViewWithAnim(View view, int duration) {
            showViewWithAnim(view, new AlphaAnimation(0f, 1f), duration);
        }

        /** Fades the view out over duration ms, then hides it (GONE). */
        public static void hideViewWithAnim(final View view, int duration) {
            if (view == null) return;
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    // GONE is applied only at the end, so the fade is seen before the view leaves
                    // the layout.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            view.startAnimation(animation);
        }

        public static void editable(EditText editText, boolean editable) {
            if (editText == null) return;
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);
            editText.setCursorVisible(editable);
            // Focus is cleared only when disabling; enabling does not request focus.
            if (!editable) editText.clearFocus();
        }

        public static int getLocationYInScreen(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Index 1 of the screen location pair is y. view must not be null.
            return location[1];
        }

        public static void selectionEnd(EditText editText) {
            if (editText != null && editText.getText() != null) editText.setSelection(editText.getText().length());
        }

        /** Shows the password as text when see, else as dots; the cursor stays at the end. */
        public static void changeEditSeePassword(EditText editText, boolean see) {
            if (editText == null) return;
            editText.setTransformationMethod(see ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Runs after the switch so that the cursor ends at the end of the text whatever the
            // switch did to it.
            selectionEnd(editText);
        }

        public static void restrictEditMaxLength(EditText editText, int maxLength) {
            // Replaces every existing input filter, not just a previous length limit.
            if (editText != null) editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        public static void measureWidthAndHeight(View view) {
            if (view == null) return;
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // An UNSPECIFIED spec lets the view report the size it wants; read it afterwards from
            // getMeasuredWidth and getMeasuredHeight.
            view.measure(spec, spec);
        }
    }

    public static final class Zip {
        /** Extracts every entry of the zip stream under dir; entries leaving dir are skipped. */
        public static void unzipFile(InputStream inputStream, File dir) throws IOException {
            // The result is not checked. If the directory cannot be made, opening an entry later
            // throws IOException.
            Files.createOrExistsDir(dir);
            // The separator is appended so a sibling such as "/d/outX" does not pass a startsWith
            // check against "/d/out". Entry "../outX/a" under "/d/out" is therefore skipped.
            String root = dir.getCanonicalPath() + File.separator;
            ZipInputStream zip = new ZipInputStream(inputStream);
            try {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(dir, entry.getName());
                    // A skipped entry's data is passed over by the next getNextEntry call.
                    if (!out.getCanonicalPath().startsWith(root)) continue;
                    if (entry.isDirectory()) {
                        Files.createOrExistsDir(out);
                        continue;
                    }
                    // Parents are created for each file, since entries can arrive without their
                    // directory entries.
                    Files.createOrExistsDir(out.getParentFile());
                    // Existing files are overwritten. An exception stops the loop and leaves the
                    // files already written in place.
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        int len;
                        while ((len = zip.read(buffer)) != -1) fos.write(buffer, 0, len);
                    } finally {
                        CloseUtils.closeIO(fos);
                    }
                }
            } finally {
                // Closing the zip stream also closes the caller's inputStream.
                CloseUtils.closeIO(zip);
            }
        }
    }
}
