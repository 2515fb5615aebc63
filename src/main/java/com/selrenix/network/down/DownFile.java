/*
 * Downloads a URL into app storage, publishes it to the device's media collection, and reports
 * progress through a DownListener. A static helper checks or requests the media-read permissions
 * for the running Android version and reports the result to a callback. Callers use builder(url),
 * may set a listener, MIME type and parent folder, then call start(). The constructor picks the
 * target path and already starts the download. Results arrive asynchronously from the download
 * library, and isDown makes later start() calls report completion at once.
 */
package com.selrenix.network.down;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.base.config.CacheConfig;
import com.app.base.utils.AndroidQUtil;
import com.app.tool.Tools;
import com.app.tool.UriUtils;
import com.ok.request.OkDownload;
import com.ok.request.base.DownloadExecutor;
import com.ok.request.listener.OnDownloadListener;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.util.List;

public class DownFile {

    /**
     * Picks permissions by API level: 34 and above asks for images, video and the user-selected
     * partial access; exactly 33 asks for images and video; lower levels ask for external-storage
     * read. If the helper reports them held, the listener gets true synchronously and nothing is
     * requested.
     */
    public static void checkSaveImagePermissions(Activity activity, DownFile.CheckPermissionsListener listener) {
        String[] perms;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            perms = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            };
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            perms = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
            };
        } else {
            perms = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }

        if (EasyPermissionHelper.getInstance().hasPermission(perms)) {
            listener.onPermissions(true);
            return;
        }

        EasyPermissionResult result = new EasyPermissionResult() {
            @Override
            public void onPermissionsAccess(int requestCode) {
                listener.onPermissions(true);
            }

            @Override
            public void onPermissionsDismiss(int requestCode, List<String> perms) {
                listener.onPermissions(false);
            }
        };

        // The request is asynchronous with an explanatory alert, so the listener is called later
        // from the result callbacks: true on access, false on dismissal.
        EasyPermission.build()
                .setContext(activity)
                .setPerms(perms)
                .setAlertInfo(new PermissionAlertInfo(
                        "数字尾巴需要申请存储权限",
                        "数字尾巴需要申请存储权限以便您能将图片下载到本机。拒绝或取消授权不影响使用其他服务"))
                .setResult(result)
                .requestPermission();
    }

    /**
     * granted is true when access was already held or was just given, false when the request was
     * dismissed.
     */
    public interface CheckPermissionsListener {
        void onPermissions(Boolean granted);
    }

    /**
     * Absolute target path fixed in the constructor; getPath returns it and it is handed to
     * complete().
     */
    private String filePath;
    private String url;
    private String mimeType;
    /**
     * True when the target already had bytes at construction or after a successful onComplete;
     * start() then skips the download.
     */
    private boolean isDown;
    private String parentPath;
    private DownListener mDownProgress;

    /**
     * The file is named as a millisecond timestamp followed by the URL's suffix, so ".png" gives
     * "<millis>.png". It goes in a temp cache file when parentPath is null or empty, otherwise
     * under parentPath.
     */
    private DownFile(Builder builder) {
        mimeType = builder.mimeType;
        url = builder.url;
        parentPath = builder.parentPath;
        mDownProgress = builder.downProgress;
        String urlSuffix = Tools.Strings.getUrlSuffix(url);
        File file;
        if (TextUtils.isEmpty(parentPath)) {
            file = CacheConfig.INSTANCE.createTempFile(System.currentTimeMillis() + urlSuffix);
        } else {
            file = CacheConfig.INSTANCE.createFile(parentPath, System.currentTimeMillis() + urlSuffix);
        }
        filePath = file.getAbsolutePath();
        // Only a non-empty existing file counts as downloaded; a zero-length file is fetched
        // again.
        if (file.exists() && file.length() > 0) {
            isDown = true;
        }
        start();
    }

    public static DownFile.Builder builder(String url) {
        return new DownFile.Builder(url);
    }


    public static final class Builder {
        private String url;
        /**
         * Default type used for scanning and media-store insertion unless set on the builder or
         * replaced by the type detected after download.
         */
        private String mimeType = "image/png";
        private String parentPath;
        private DownListener downProgress;

        private Builder(String url) {
            this.url = url;
        }

        /**
         * The constructor itself calls start(), so the returned instance is already downloading or
         * already complete.
         */
        public DownFile start() {
            return new DownFile(this);
        }


        public DownFile.Builder listener(DownListener downProgress) {
            this.downProgress = downProgress;
            return this;
        }

        public DownFile.Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public DownFile.Builder parentPath(String parentPath) {
            this.parentPath = parentPath;
            return this;
        }

    }

    /**
     * Asks the media scanner to index the file with the given type and also broadcasts the
     * scan-file intent for its URI. Both scanner callbacks are empty, and any exception is printed
     * and swallowed, so a scan problem never reaches the listener.
     */
    private static void refreshSystemImage(String filePath, String mimeType) {
        try {
            MediaScannerConnection.scanFile(Tools.getContext(), new String[]{filePath}, new String[]{mimeType}, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {

                }

                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(UriUtils.getUriForFile(filePath));
            Tools.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this in both paths. When already downloaded, complete() fires synchronously;
     * otherwise start() fires and the URL and target path go to OkDownload, whose callbacks report
     * the result later.
     */
    public DownFile start() {
        if (isDown) {
            if (mDownProgress != null) {
                mDownProgress.complete(filePath);
            }
            return this;
        }
        if (mDownProgress != null) {
            mDownProgress.start();
        }
        OkDownload.download(url).setSaveFile(filePath)
                .setDownloadListener(new OnDownloadListener() {
                    @Override
                    public void onComplete(DownloadExecutor executor) {
                        try {
                            // On Android 10 and above the saved file is inserted into the shared
                            // media store. A detected MIME type replaces the stored one, and any
                            // type containing "video" goes to the video collection. For example,
                            // "video/mp4" goes to Video.Media, while "image/jpeg" or an undetected
                            // type keeping "image/png" goes to Images.Media.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                String file = executor.saveFile().getAbsolutePath();
                                File savedFile = new File(file);
                                String mimeType = Tools.ImageType.getMimeType(file);
                                if (mimeType != null) {
                                    DownFile.this.mimeType = mimeType;
                                }
                                if (DownFile.this.mimeType.contains("video")) {
                                    AndroidQUtil.saveFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, DownFile.this.mimeType, savedFile.getName(), "", savedFile);
                                } else {
                                    AndroidQUtil.saveFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DownFile.this.mimeType, savedFile.getName(), "", savedFile);
                                }
                            } else {
                                // Below Android 10 the saved file is copied to filePath and then
                                // scanned with the current mimeType, which was not re-detected on
                                // this path.
                                Tools.Files.copyFile(executor.saveFile().getAbsolutePath(), filePath);
                                refreshSystemImage(filePath, mimeType);
                            }
                            // complete() and isDown happen only if saving succeeded. If the block
                            // throws, the exception is printed and the listener gets neither
                            // complete() nor error().
                            if (mDownProgress != null) {
                                mDownProgress.complete(filePath);
                            }
                            isDown = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(DownloadExecutor executor) {
                        // Download failures only notify the listener; isDown stays false, so a
                        // later start() tries again.
                        if (mDownProgress != null) {
                            mDownProgress.error();
                        }
                    }

                }).start();
        return this;
    }

    /**
     * Valid right after construction, before the download finishes.
     */
    public String getPath() {
        return filePath;
    }
}
