/*
 * Wipes the app's storage areas (cache, files, databases, preferences, external cache and files),
 * each by passing a directory to FileUtils.deleteDir and returning its result. The context comes
 * from getContext, inherited from Util.
 */
package com.app.tool;

/**
 * 清理工具类
 */
class CleanUtils extends Util {
    /**
     * 清除内部缓存
     *
     * @return
     */
    public static boolean cleanInternalCache() {
        return FileUtils.deleteDir(getContext().getCacheDir());
    }

    /**
     * 清除内部文件
     *
     * @return
     */
    public static boolean cleanInternalFiles() {
        return FileUtils.deleteDir(getContext().getFilesDir());
    }

    /**
     * 清除内部数据库
     *
     * @return
     */
    public static boolean cleanInternalDatabases() {
        return FileUtils.deleteDir(AppUtils.getInternalDatabaseDir());
    }

    /**
     * 清除内部数据库
     *
     * @param name
     * @return
     */
    public static boolean deleteInternalDatabases(String name) {
        // Unlike its neighbours, this removes one named database through Context.deleteDatabase,
        // which returns false when nothing was deleted.
        return getContext().deleteDatabase(name);
    }

    /**
     * 清除内部SP
     *
     * @return
     */
    public static boolean cleanPreferences() {
        return FileUtils.deleteDir(AppUtils.getPreferencesDir());
    }

    /**
     * 清除外部缓存
     *
     * @return
     */
    public static boolean cleanExternalCache() {
        // When no card is found, false is returned without touching anything, so callers cannot
        // tell this from a failed delete.
        if (SDCardUtils.sdCardExist()) {
            return FileUtils.deleteDir(AppUtils.getExternalCacheDir());
        }
        return false;
    }

    /**
     * 清除外部文件
     *
     * @return
     */
    public static boolean cleanExternalFiles() {
        if (SDCardUtils.sdCardExist()) {
            return FileUtils.deleteDir(AppUtils.getExternalFilesDir());
        }
        return false;
    }
}
