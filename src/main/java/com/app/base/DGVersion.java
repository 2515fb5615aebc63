/*
 * Reads build information from the application's manifest meta-data once, when the class loads,
 * and exposes it as constants. Each getter falls back to a fixed value if the lookup throws, while
 * a missing key makes Bundle.getString return null instead.
 */
package com.app.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.tool.Tools;

public class DGVersion {
    /**
     * BUILD_TIME holds the SELRENIX_BUILD_NAME meta-data value that getBuildTimeChannel reads.
     */
    public final static String BUILD_TIME =  getBuildTimeChannel();
    public final static String BUILD_NAME =  getBuilderNameChannel();
    public final static String CHANNEL_FLAVORS =  getBuilderFlavors();

    /**
     * Declared after CHANNEL_FLAVORS, so static initialization has already set that field when
     * this comparison runs.
     */
    public final static boolean IS_GOOGLE = "google".equals(CHANNEL_FLAVORS);

    public static String getBuilderNameChannel(){
        try {
            ApplicationInfo appInfo = Tools.getContext().getPackageManager()
                    .getApplicationInfo(Tools.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // A null metaData bundle throws here and lands in the catch, giving the empty string.
            return appInfo.metaData.getString("SELRENIX_BUILDER");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBuilderFlavors(){
        try {
            ApplicationInfo appInfo = Tools.getContext().getPackageManager()
                    .getApplicationInfo(Tools.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("SELRENIX_FLAVORS");
        } catch (Exception e) {
            // On failure the flavor falls back to "selrenix", so IS_GOOGLE is then false.
            return "selrenix";
        }
    }

    public static String getBuildTimeChannel() {
        try {
            ApplicationInfo appInfo = Tools.getContext().getPackageManager()
                    .getApplicationInfo(Tools.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("SELRENIX_BUILD_NAME");
        } catch (Exception e) {
            return "";
        }
    }
}
