/*
 * Holds app-wide constants and helpers: a build check for a Google variant, the local directory
 * and URL pattern for bundled HTML pages, and a routine that installs those pages from assets.
 * IS_GOOGLE and ASSETS_PATH are computed when the class first loads, the latter through
 * Tools.getContext(), so that context must already exist by then. copyDistFromAssets replaces the
 * dist directory that ASSETS_PATH and HTML_PATH point to. It then rewrites host names in the
 * bundle's common script to match the Api.isDebugs setting.
 */
package com.app.base;

import android.content.Context;

import com.app.base.clazz.ClazzUtil;
import com.app.base.utils.LoginUtils;
import com.app.lib.log.LogUtils;
import com.app.tool.Tools;

import java.io.File;
import java.io.InputStream;

public final class DGApi {




    public static final boolean IS_GOOGLE = checkIsGoogle();

    public final static String SDK_PRIVACY = "https://m.app.example/privacy-sdk";

    public static final String SHARE_AUTHORITY = "com.selsario.digit.fileprovider";

    public static boolean checkIsGoogle() {
                // True only when the named class is present in the build.
                return ClazzUtil.checkClassExist("com.app.glib.GoogleVersion");
    }



    /**
     * The dist directory sits in the parent of getFilesDir(), next to files/, the same place
     * copyDistFromAssets unpacks into.
     */
    public static final String ASSETS_PATH =  "file://" + new File(Tools.getContext().getFilesDir().getParentFile(), "dist").getAbsolutePath();

    /**
     * 单spa html dist打包路径
     */
    public static final String HTML_PATH = ASSETS_PATH + "/%s.html";

    /**
     * 将assets中的dist.zip解压到应用目录
     */
    public static void copyDistFromAssets(Context context){
        try{
            File dirRoot = context.getFilesDir().getParentFile();
            File dirDist = new File(dirRoot, "dist");
            if(dirDist.exists()){
                // Removes the earlier copy first so files left out of a new bundle do not linger.
                Tools.Files.deleteDir(dirDist);
            }
            InputStream is = context.getAssets().open("dist.zip");

            // Unpacks into the parent directory, so the archive's paths must start with dist/ for
            // the static/js lookup below to find anything.
            Tools.Zip.unzipFile(is, dirRoot);

            File dirCommon = new File(dirDist, "static/js");
            if(dirCommon.isDirectory()){
                String[] list =  dirCommon.list();
                if(list != null && list.length > 0){
                    for (String f : list) {
                        // Only the first file whose name starts with common.js is rewritten,
                        // because break ends the scan after it.
                        if(f.startsWith("common.js")){
                            File readFile = new File(dirCommon, f);
                            String str = Tools.Files.readFile2String(readFile, null);
                            if(str != null){
                                // Debug builds point the script's hosts at one set of servers and
                                // other builds at the other, by text replacement over the whole
                                // file.
                                if(Api.isDebugs){
                                    str = str.replaceAll("https://opser.api.app.example", "https://release.api.app.example")
                                            .replaceAll("https://opser.wap.app.example", "https://release.wap.app.example")
                                            .replaceAll("https://www.app.example", "https://release.app.example")
                                            .replaceAll("https://www.app.example", "https://release.backend.app.example");
                                }else{
                                    str = str.replaceAll("https://release.api.app.example", "https://opser.api.app.example")
                                            .replaceAll("https://release.wap.app.example", "https://opser.wap.app.example")
                                            .replaceAll("https://release.app.example", "https://www.app.example")
                                            .replaceAll("https://release.backend.app.example", "https://www.app.example");
                                }
                                // The false argument overwrites the file instead of appending to
                                // it.
                                Tools.Files.writeFileFromString(readFile, str, false);
                            }
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            // Failures are logged and swallowed, so callers get no signal that the pages may be
            // missing.
            LogUtils.e("noah", "解压dist压缩包出错");
            LogUtils.e("noah", "解压dist压缩包:" + e.getMessage());
        }
    }

    public static boolean isDeveloper(){
        String userId = LoginUtils.getInstance().getUserId();
        // Compares the signed-in user id with two fixed ids; a null id gives false.
        return "4kenj934".equals(userId) || "42njq834".equals(userId);
    }
}
