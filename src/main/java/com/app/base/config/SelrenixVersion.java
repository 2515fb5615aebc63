/*
 * Holds build constants read from the manifest meta-data and picks server hosts according to
 * Api.isDebugs. The static fields call Tools.getContext() while the class initializes, so that
 * context must be ready before any member is touched. copyDistFromAssets unpacks the bundled web
 * pages into a dist directory beside the files directory, which the file URLs below point to, and
 * rewrites the hosts in its common.js to match the debug or release servers.
 */
package com.app.base.config;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.base.Api;
import com.app.base.utils.LoginUtils;
import com.app.lib.log.LogUtils;
import com.app.tool.Tools;

import java.io.File;

public final class SelrenixVersion {

    /**
     * BUILD_TIME holds the SELRENIX_BUILD_NAME value and BUILD_NAME holds the SELRENIX_BUILDER
     * value; both are empty strings when the meta-data cannot be read.
     */
    public final static String BUILD_TIME = getBuildTimeChannel();
    public final static String BUILD_NAME = getBuilderNameChannel();
    public final static String CHANNEL_FLAVORS = getBuilderFlavors();

    /**
     * False when the flavor meta-data is absent, since the fallback is "selrenix".
     */
    public final static boolean IS_GOOGLE = "google".equals(CHANNEL_FLAVORS);

    public static final String ANDROID_PRIVACY = "file:///android_asset/android.html";

    public final static String ASSETS_PATH = "file://" + new File(Tools.getContext().getFilesDir().getParentFile(), "dist").getAbsolutePath();

    /**
     * Format pattern for a page under ASSETS_PATH; for example, formatting it with "index" gives
     * ASSETS_PATH + "/index.html".
     */
    public final static String HTML_PATH = ASSETS_PATH + "/%s.html";

    public final static String BUGLY_HTML_PATH = "file://" + new File(new File(Tools.getContext().getFilesDir().getParentFile(), "dist"), "bugly.html").getAbsolutePath();

    public static void copyDistFromAssets(Application context) {
        try {
            File dir = context.getFilesDir().getParentFile();
            File distDir = new File(dir, "dist");
            // Deleting first keeps files from an earlier unpack out of the fresh copy.
            if (distDir.exists()) {
                Tools.Files.deleteDir(distDir);
            }
            Tools.Zip.unzipFile(context.getAssets().open("bugly.zip"), distDir);
            // dist.zip is unpacked into the parent directory, not into dist, so the paths of its
            // own entries decide where its files land.
            Tools.Zip.unzipFile(context.getAssets().open("dist.zip"), dir);

            //修改页面api 接口
            File resFile = new File(distDir, "static/js");
            if (resFile.isDirectory()) {
                String[] res = resFile.list();
                if (res != null && res.length > 0) {
                    for (String re : res) {
                        // Only the first listed name that starts with common.js is rewritten,
                        // because of the break below, and list() gives no ordering guarantee.
                        if (re.startsWith("common.js")) {
                            File file = new File(resFile, re);
                            String fileData = Tools.Files.readFile2String(file, null);
                            if (fileData != null) {
                                // Debug builds swap production hosts for release hosts and release
                                // builds do the reverse, so the pages call the same servers as
                                // getBaseApi, getBaseH5 and getBasePc.
                                if (Api.isDebugs) {
                                    fileData = fileData.replaceAll("https://opser.api.sample.example", "https://release.api.sample.example");
                                    fileData = fileData.replaceAll("https://opser.wap.sample.example", "https://release.wap.sample.example");
                                    fileData = fileData.replaceAll("https://www.sample.example", "https://release.sample.example");
                                    fileData = fileData.replaceAll("https://www.sample.example", "https://release.backend.sample.example");
                                } else {
                                    fileData = fileData.replaceAll("https://release.api.sample.example", "https://opser.api.sample.example");
                                    fileData = fileData.replaceAll("https://release.wap.sample.example", "https://opser.wap.sample.example");
                                    fileData = fileData.replaceAll("https://release.sample.example", "https://www.sample.example");
                                    fileData = fileData.replaceAll("https://release.backend.sample.example", "https://www.sample.example");
                                }
                                Tools.Files.writeFileFromString(file, fileData, false);
                            }

                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("sam", "解压dist压缩包出错");
            LogUtils.e("sam", "解压dist压缩包:" + e.getMessage());
        }
    }

    public static String getBuilderNameChannel() {
        try {
            // A missing metaData bundle throws inside the try and yields the fallback, but a
            // bundle without the key returns null from getString instead.
            ApplicationInfo appInfo = Tools.getContext().getPackageManager()
                    .getApplicationInfo(Tools.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("SELRENIX_BUILDER");
        } catch (Exception e) {
        }
        return "";
    }

    public static String getBuilderFlavors() {
        try {
            ApplicationInfo appInfo = Tools.getContext().getPackageManager()
                    .getApplicationInfo(Tools.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("SELRENIX_FLAVORS");
        } catch (Exception e) {
        }
        return "selrenix";
    }

    public static String getBuildTimeChannel() {
        try {
            ApplicationInfo appInfo = Tools.getContext().getPackageManager()
                    .getApplicationInfo(Tools.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("SELRENIX_BUILD_NAME");
        } catch (Exception e) {
        }
        return "";
    }

    public static String getBaseApi() {
        if (Api.isDebugs) {
            return "https://release.api.sample.example";
        }
        return "https://opser.api.sample.example";
    }

    public static String getBaseH5() {
        if (Api.isDebugs) {
            return "https://release.wap.sample.example";
        }
        return "https://opser.wap.sample.example";
    }

    /**
     * Release share links use a different host from getBaseH5, while debug builds share the
     * release wap host.
     */
    public static String getShareBaseH5() {
        if (Api.isDebugs) {
            return "https://release.wap.sample.example";
        }
        return "https://m.sample.example";
    }

    public static String getBasePc() {
        if (Api.isDebugs) {
            return "https://release.sample.example";
        }
        return "https://www.sample.example";
    }

    /***
     * 是否是开发人员
     */
    public final static boolean isDeveloper() {
        // True only when the logged-in user id equals one of two fixed ids; a null id gives false,
        // because equals is called on the constants.
        String uid = LoginUtils.getInstance().getUserId();
        return "7xq2m5ab".equals(uid) || "9tz4p1cd".equals(uid);
    }
}
