/*
 * Sets up the whole process when the app starts: crash reporting, settings from shared
 * preferences, storage directories, push, DNS resolvers, cookie stores, theme, image loading and
 * an optional hotfix SDK. After that it serves as the process-wide singleton reached through
 * getInstance and getContext. It is also the offline magazine downloader's callback: article
 * events update a notification when the run was started manually, mark articles as downloaded in
 * the database and, after the last article, stop the downloaders. A cancel flag set by
 * canceldownload makes the next callback abort the run. Cookies live both in an Apache CookieStore
 * rebuilt lazily from database rows and in a persistent cookie jar.
 */
package com.selsario.digit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.selsario.digit.crush.CrashHandler;
import com.selsario.digit.define.AppSettings;
import com.selsario.digit.define.Define;
import com.selsario.digit.downloader.Attachment;
import com.selsario.digit.downloader.DownloaderHelper2;
import com.selsario.digit.downloader.DownloaderMagazine2;
import com.selsario.digit.downloader.DownloaderPage2;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.MyCookie;
import com.selsario.digit.persistentcookiejar.ClearableCookieJar;
import com.selsario.digit.persistentcookiejar.PersistentCookieJar;
import com.selsario.digit.persistentcookiejar.cache.CookieCache;
import com.selsario.digit.persistentcookiejar.cache.SetCookieCache;
import com.selsario.digit.persistentcookiejar.interceptor.LoadCookieInterceptor;
import com.selsario.digit.persistentcookiejar.interceptor.SaveCookieInterceptor;
import com.selsario.digit.persistentcookiejar.persistence.DatabaseCookiePersistor;
import com.selsario.digit.thememodel.SelrenixThemeMode;
import com.selsario.digit.thememodel.ThemeMode;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.MyFileNameGenerator;
import com.selsario.digit.util.OfflineDownloadUtil;
import com.selsario.digit.view.DigitView;
import com.selsario.digit.web.ApiCaller;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The ACRA annotation marks this class for the ACRA.init call made at the start of onCreate.
 */
@ReportsCrashes
public class DigitApp extends Application
    implements DownloaderMagazine2.DownloaderMagazineCallback
{
  /**
   * Cache of the cookies stored in the database; null or empty means the next getCookie rebuilds
   * it, and setCookie sets it to null after writing new rows.
   */
  public CookieStore cookies = null;
  private String currentDirectory;
  public static int activity_hashcode;
  /**
   * Assigned in onCreate, so it is null for code that runs before that.
   */
  private static DigitApp instance;
  private ClearableCookieJar cookieJar;
  private static Context context;
  private String logPath;
  private String picPath;
  private String reservePicPath;
  private String cachePath;
  private String tmpPath;
  private ThemeMode themeMode;
  public AppSettings appSettings;
  /**
   * Result of the last updateNetworkState call; isConnectNet refreshes it first, isConnectNet2
   * does not.
   */
  private boolean connectNet;
  /**
   * Filled by initInternalStoragePath only when no SD card is mounted; stays null if no candidate
   * path is readable and writable.
   */
  private String internalStoragePath;
  /**
   * Read by every downloader callback below; once set, each later callback aborts the run until
   * retsetCanceldownload clears it.
   */
  private boolean canceldownload = false;
  private boolean updateAPKDownloading = false;
  /**
   * Set by the patch load listener when a patch needs a restart, and consumed by
   * onActivityStopped.
   */
  private boolean updateNeedRestartApp = false;
  /**
   * Written on an RxJava io thread by updateUploadHash; null until the first fetch completes.
   */
  private String uploadHash;

  public DnsManager getDnsManager() {
    return dnsManager;
  }

  private DnsManager dnsManager;

  @Override
  public void onCreate()
  {
    // Crash reporting is set up before anything else, so failures in the rest of startup can be
    // reported.
    initACRA();
    super.onCreate();
    // The static accessors are filled before initialize runs, so code it triggers can already use
    // getInstance and getContext.
    context = getApplicationContext();
    instance = this;
    initialize();
  }

  @Override
  protected void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
    // MultiDex installs in attachBaseContext, which runs before onCreate, so classes in secondary
    // dex files can be loaded during startup.
    MultiDex.install(this);
  }

  @Override
  public void onTerminate()
  {
    super.onTerminate();
    // Stops the page and magazine downloaders so no download work continues after termination.
    DownloaderPage2.getInstance().setCancle();
    DownloaderMagazine2.getInstance().setCancle();
    Logger.getLogger().e("onTerminate()");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
  }

  private void initialize() {
    MobSDK.init(this);
    appSettings = new AppSettings();
    // Registers this object so the DownloaderMagazine callbacks below receive the magazine
    // downloader's events.
    DownloaderMagazine2.getInstance().setDownloaderMagazineCallback(this);
    // Settings must be loaded first, because updateAppsettings, initJPush and updateUploadHash
    // (through IsLogin) all read appSettings.
    persistLoad();
    updateAppsettings();
    // Paths must exist before initImageLoader, which builds its disk cache from getPicPath() and
    // getReservePicPath().
    updatePath();
    updateNetworkState();
    // The lifecycle callback is only needed to act on the restart flag set by the hotfix listener,
    // so both depend on the same switch.
    if(Define.hasHotfix){
      initHotfix();
      initLifecycleCallback();
    }
    initX5();
    initializeCookies();
    initThemeMode();
    initDNS();
    initImageLoader(this);
    initJPush();
    // Fetches the upload hash now if the user is already logged in; listen then refreshes it after
    // each later login broadcast.
    updateUploadHash();
    listen();

  }

  /**
   * Rewrites the stored quality value "yauntu" as "original" and saves it right away, so the
   * rewrite happens only once per installation.
   */
  private void updateAppsettings(){
    if(appSettings.scanpic_quality.equals("yauntu")){
      appSettings.scanpic_quality = "original";
      persistSave();
    }
  }

  private void initJPush(){
    // Debug mode is set before init; push delivery then follows the user's saved push setting.
    JPushInterface.setDebugMode(false);
    JPushInterface.init(this);
    if(appSettings.push){
      JPushInterface.resumePush(this);
    }else{
      JPushInterface.stopPush(this);
    }
  }
  /**
   * Builds a DNS manager with the system resolver first and a resolver for a fixed public server
   * second.
   */
  private void initDNS() {
    IResolver[] resolvers = new IResolver[2];
    resolvers[0] = AndroidDnsServer.defaultResolver(this);
    try {
      resolvers[1] = new com.qiniu.android.dns.local.Resolver(InetAddress.getByName("119.29.29.29"));
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }

    dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
  }

  /**
   * The local cookieJar shadows the field; the finished jar is a set-based cache over a database
   * persistor with save and load interceptors, stored in the field at the end.
   */
  private void initializeCookies() {
    ClearableCookieJar cookieJar;
    DatabaseCookiePersistor databasePrefsCookiePersistor =
            new DatabaseCookiePersistor();

    // Create a persistent jar using the database persistor.
    CookieCache cookieCache = new SetCookieCache();
    PersistentCookieJar persistentCookieJar = new PersistentCookieJar(cookieCache, databasePrefsCookiePersistor);
    persistentCookieJar.setSaveInterceptor(new SaveCookieInterceptor());
    persistentCookieJar.setLoadInterceptor(new LoadCookieInterceptor());
    cookieJar=persistentCookieJar;
    this.cookieJar = cookieJar;

  }

  private void initX5() {
    // Starts the X5 web environment with no init callback.
    QbSdk.initX5Environment(this, null);

  }

  /**
   * Routes ACRA reports through CrashHandler instead of the default sender.
   */
  private void initACRA(){
    ACRA.init(this);
    CrashHandler reportSender =  new CrashHandler();
    ACRA.getErrorReporter().setReportSender(reportSender);

  }

  /**
   * Images are cached only on disk, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
   * LIFO order means the most recently requested images load first. The disk cache uses the pic
   * directory with the reserve directory as backup, so updatePath must have run.
   */
  private void initImageLoader(Context context)
  {
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    ImageLoaderConfiguration config =
        new ImageLoaderConfiguration.Builder(
            context).threadPriority(5).denyCacheImageMultipleSizesInMemory()
            .defaultDisplayImageOptions(options)
            .diskCache(
                new UnlimitedDiskCache(new File(getPicPath()), new File(getReservePicPath()),
                    new MyFileNameGenerator())).tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();
    ImageLoader.getInstance().init(config);
  }

  private void initThemeMode()
  {
    // The theme mode uses the same preference file name as the settings.
    themeMode = new SelrenixThemeMode(this, "dgtel_preference");
  }

  /**
   * Runs only when no SD card is mounted. For each configured path in order, it first takes the
   * path itself if it is readable and writable, and otherwise the first non-hidden readable and
   * writable subdirectory. The first match wins. A subdirectory match gets a trailing separator; a
   * direct match is stored as listed.
   */
  private void initInternalStoragePath()
  {
    if (!isSDCardMounted()) {
      for (String path : Define.INTERNAL_STORAGE_PATHS) {
        if (FileUtil.isFileCanReadAndWrite(path)) {
          this.internalStoragePath = path;
          return;
        }
        File f = new File(path);
        if (f.isDirectory() && f.listFiles() != null)
          for (File file : f.listFiles()) {
            if ((file != null) && (file.isDirectory()) && (!file.isHidden())) {
              if (FileUtil.isFileCanReadAndWrite(file.getPath())) {
                this.internalStoragePath = file.getPath();
                if (!this.internalStoragePath.endsWith(File.separator))
                  this.internalStoragePath += File.separator;
                return;
              }
            }
          }
      }
    }
  }

  public void setPushNotification()
  {
    // Only on API 21 and above is a custom notification builder installed; on older versions the
    // push library's default builder remains.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      BasicPushNotificationBuilder builder =
              new BasicPushNotificationBuilder(this);
      builder.statusBarDrawable = R.drawable.ic_statusbaricon_white_24dp;
      builder.notificationFlags =
              Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
      builder.notificationDefaults = Notification.DEFAULT_SOUND
              | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  // 设置为铃声、震动、呼吸灯闪烁都要
      JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
  }

  /**
   * Each path is set to a default under the app's private files directory, then replaced by the
   * external storage root if it is mounted, or else by internalStoragePath. For example, with root
   * R the picture path becomes R/SelreNix/.pic/. Finally each of the five directories is created
   * if missing.
   */
  public void updatePath()
  {
    // Must run before the storage choice below, which reads internalStoragePath as the fallback.
    initInternalStoragePath();
    this.currentDirectory = getFilesDir().getAbsolutePath().concat(File.separator);
    this.logPath = this.currentDirectory + "SelreNix/.log/";
    this.cachePath = (this.currentDirectory + "SelreNix/.cache/");
    this.tmpPath = (this.currentDirectory + "SelreNix/.tmp/");
    this.picPath = (this.currentDirectory + "SelreNix/.pic/");
    this.reservePicPath = (this.currentDirectory +  "SelreNix/.reservepic/");
    String storagePath = null;
    if (isSDCardMounted()) {
      storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    } else if (this.internalStoragePath != null) {
      storagePath = this.internalStoragePath;
    }
    if (storagePath != null) {
      this.logPath = (storagePath.concat(File.separator) + "SelreNix/.log/");
      this.cachePath = (storagePath.concat(File.separator) + "SelreNix/.cache/");
      this.tmpPath = (storagePath.concat(File.separator) + "SelreNix/.tmp/");
      this.picPath = (storagePath.concat(File.separator) + "SelreNix/.pic/");
      this.reservePicPath = (storagePath.concat(File.separator) + "SelreNix/.reservepic/");
    }

    // mkdirs also creates missing parents such as SelreNix itself.
    File fpath = new File(this.logPath);
    if (!fpath.exists()) {
      fpath.mkdirs();
    }
    fpath = new File(this.cachePath);
    if (!fpath.exists()) {
      fpath.mkdirs();
    }
    fpath = new File(this.tmpPath);
    if (!fpath.exists()) {
      fpath.mkdirs();
    }
    fpath = new File(this.picPath);
    if (!fpath.exists())
      fpath.mkdirs();
    fpath = new File(this.reservePicPath);
    if (!fpath.exists())
      fpath.mkdirs();
  }

  public ThemeMode getThemeMode() {
    return themeMode;
  }

  public static boolean isSDCardMounted() {
    // "mounted" is the value of Environment.MEDIA_MOUNTED.
    return "mounted".equals(Environment.getExternalStorageState());
  }

  /**
   * Must be called before a new offline download; otherwise the first callback of the new run
   * cancels it straight away.
   */
  public void retsetCanceldownload() {
    this.canceldownload = false;
  }

  /**
   * Does not stop anything directly: the next downloader callback sees the flag and calls
   * cancelDownload. Clearing manual mode stops further progress notifications.
   */
  public void canceldownload() {
    this.canceldownload = true;
    OfflineDownloadUtil.setManual(false);
  }

  public static DigitApp getInstance()
  {
    return instance;
  }

  public static Context getContext()
  {
    return DigitApp.context;
  }

  public String getLogPath() {
    return this.logPath;
  }

  public String getPicPath() {
    return this.picPath;
  }

  public String getCachePath() {
    return this.cachePath;
  }

  public String getTmpPath() {
    return this.tmpPath;
  }

  public String getReservePicPath() {
    return this.reservePicPath;
  }

  public String getLogFilePath() {
    return getLogPath() + "log.text";
  }

  /**
   * Creates the sharetemp directory under the pic path on first use; the returned path ends with a
   * separator.
   */
  public String getShareTempDir() {
    String shareTempDir = getPicPath() + "sharetemp";
    if (!new File(shareTempDir).exists()) {
      new File(shareTempDir).mkdirs();
    }
    return getPicPath() + "sharetemp" + File.separator;
  }

  public boolean isUpdateAPKDownloading() {
    return this.updateAPKDownloading;
  }

  public void setUpdateAPKDownloading(boolean updateAPKDownloading) {
    this.updateAPKDownloading = updateAPKDownloading;
  }

  public ClearableCookieJar getCookieJar() {
    return this.cookieJar;
  }

  public void setCookieJar(ClearableCookieJar cookieJar) {
    this.cookieJar = cookieJar;
  }

  /**
   * Reloads settings from preferences on every call, so a login saved elsewhere is seen; the flag
   * is stored as the string "true".
   */
  public boolean IsLogin()
  {
    persistLoad();
    return getAppSettings().login.equals("true");
  }

  /**
   * Checks network type 1 (Wi-Fi) and, if that is not connected, type 0 (mobile). If no Wi-Fi info
   * object is returned, the mobile check is skipped and the result is false.
   */
  public void updateNetworkState()
  {
    boolean connected = false;
    // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
    ConnectivityManager connManager = (ConnectivityManager)getSystemService("connectivity");

    android.net.NetworkInfo info = connManager.getNetworkInfo(1);
    if (info != null) {
      android.net.NetworkInfo.State state = info.getState();
      if (android.net.NetworkInfo.State.CONNECTED == state) {
        connected = true;
      }
      if (!connected) {
        info = connManager.getNetworkInfo(0);
        if (info != null)
        {
          state = info.getState();
          if (android.net.NetworkInfo.State.CONNECTED == state)
            connected = true;
        }
      }
    }
    connectNet = connected;
  }

  public boolean isWifi()
  {
    ConnectivityManager connManager = (ConnectivityManager)getSystemService("connectivity");
    // Wi-Fi must be connected, and isConnectNet also refreshes the cached connection state as a
    // side effect.
    android.net.NetworkInfo.State state = connManager.getNetworkInfo(1).getState();
    return (android.net.NetworkInfo.State.CONNECTED == state) && (isConnectNet());
  }

  public boolean isConnectNet() {
    updateNetworkState();

    return this.connectNet;
  }

  public boolean isConnectNet2() {
    return this.connectNet;
  }

  /**
   * All four persist methods work on the same "dgtel_preference" file with mode 0, which is
   * MODE_PRIVATE; only the AppSettings method called differs.
   */
  public void persistLoad()
  {
    SharedPreferences prefer = getSharedPreferences("dgtel_preference", 0);
    appSettings.persistLoad(prefer);
  }

  public void persistSave() {
    SharedPreferences prefer = getSharedPreferences("dgtel_preference", 0);
    appSettings.persistSave(prefer);
  }
  public void persistClear() {
    SharedPreferences prefer = getSharedPreferences("dgtel_preference", 0);
    appSettings.clear(prefer);
  }

  public void persistLogoutClear() {
    SharedPreferences prefer = getSharedPreferences("dgtel_preference", 0);
    appSettings.LogoutClear(prefer);
  }

  public AppSettings getAppSettings() {
    return appSettings;
  }

  public boolean isLocaleCN()
  {
    // True for any Chinese locale, whatever the region, because only the language code is
    // compared.
    return "zh".equals(getResources().getConfiguration().locale.getLanguage());
  }

  /**
   * Returns the cached store while it holds at least one cookie. Otherwise it rebuilds the store
   * from the database: each MyCookie row is wrapped in a Cookie adapter that is never secure,
   * persistent or expired, unnamed rows are dropped, and the rest are added to a new name-keyed
   * store. For example, rows A=1, A=2, B=3 give a store holding A=2 and B=3.
   */
  public synchronized CookieStore getCookie() {
    if ((this.cookies != null) && (this.cookies.getCookies() != null) && (this.cookies.getCookies().size() > 0)) {
    } else {
      ArrayList<MyCookie> myCookies = (ArrayList)LogicControl.getMyCookies();
      if (myCookies == null) {
        myCookies = new ArrayList();
      }

      List<Cookie> list = new ArrayList<Cookie>();
      for (int i = 0; i < myCookies.size(); i++)
      {
        final MyCookie myCookie = myCookies.get(i);
        // The adapter reads name, value, path, domain and version from the row on each call, so it
        // reflects the MyCookie object it captured.
        Cookie cookie = new Cookie() {
          public boolean isSecure() {
            return false;
          }

          public boolean isPersistent()
          {
            return false;
          }

          public boolean isExpired(Date date) {
            return false;
          }

          public int getVersion() {
            return myCookie.getVersion();
          }

          public String getValue() {
            return myCookie.getValue();
          }

          public int[] getPorts() {
            return null;
          }

          public String getPath() {
            return myCookie.getPath();
          }

          public String getName() {
            return myCookie.getName();
          }

          public Date getExpiryDate() {
            // The expiry is recomputed from the current time on each call, so it always lies ahead
            // of now.
            long time = System.currentTimeMillis() + 1827387392L;
            return new Date(time);
          }

          public String getDomain() {
            return myCookie.getDomain();
          }

          public String getCommentURL() {
            return null;
          }

          public String getComment() {
            return null;
          }

          public String toString() {
            return super.toString();
          }
        };
        if ((cookie != null) && (cookie.getName() != null) && (!cookie.getName().equals("")))
          list.add(cookie);
      }
      // The old store is emptied before being dropped, so lists it handed out earlier are emptied
      // too.
      if (this.cookies != null) {
        this.cookies.clear();
        if (this.cookies.getCookies() != null);
        this.cookies = null;
      }

      // Holds at most one cookie per name; clearExpired removes nothing and still returns true.
      this.cookies = new CookieStore()
      {
        List<Cookie> list = new ArrayList<Cookie>();

        public List<Cookie> getCookies()
        {
          return this.list;
        }

        public boolean clearExpired(Date date)
        {
          return true;
        }

        // Empties the current list before replacing it, so callers still holding the old list see
        // it emptied.
        public void clear() {
          this.list.clear();
          this.list = new ArrayList();
        }

        public void addCookie(Cookie cookie) {
          if ((cookie == null) || (cookie.getName() == null) || (cookie.getName().equals(""))) {
            return;
          }
          // Replace any cookie with the same name
          for (int i = 0; i < this.list.size(); i++)
          {
            // Only names are compared, so a cookie for another domain or path with the same name
            // is replaced as well; the new cookie goes to the end.
            if ((this.list.get(i) == null) || (this.list.get(i).getName() == null) ||
                    (!this.list.get(i).getName().equals(cookie.getName())))
              continue;
            this.list.remove(i);
            break;
          }

          this.list.add(cookie);
        }

      };
      for (int i = 0; i < list.size(); i++) {
        this.cookies.addCookie(list.get(i));
      }
    }return this.cookies;
  }

  /**
   * Writes each named cookie in cks to the database, storing the expiry as epoch milliseconds when
   * present. It then drops the cache so the next getCookie rebuilds from the database. A null or
   * empty store leaves both the database and the cache unchanged.
   */
  public synchronized void setCookie(CookieStore cks)
  {
    if (cks != null) {
      List newcookies = cks.getCookies();
      if ((newcookies != null) && (!newcookies.isEmpty())) {
        for (int i = 0; i < newcookies.size(); i++) {
          if ((newcookies.get(i) != null) && (((Cookie)newcookies.get(i)).getName() != null) && (!((Cookie)newcookies.get(i)).getName().equals("")))
          {
            MyCookie myCookie = new MyCookie();
            myCookie.setDomain(((Cookie)newcookies.get(i)).getDomain());
            if (((Cookie)newcookies.get(i)).getExpiryDate() != null) {
              myCookie.setExpires(String.valueOf(((Cookie)newcookies.get(i)).getExpiryDate().getTime()));
            }
            myCookie.setName(((Cookie)newcookies.get(i)).getName());
            myCookie.setValue(((Cookie)newcookies.get(i)).getValue());
            myCookie.setPath(((Cookie)newcookies.get(i)).getPath());
            LogicControl.insertMyCookie(myCookie);
          }
        }
        this.cookies = null;
      }
    }
  }

  /**
   * Clears all three cookie layers: the in-memory store, the database rows and the persistent jar.
   */
  public void clearCookie() {
    if (this.cookies != null)
      this.cookies.clear();
    LogicControl.deleteAllMyCookie();
    if (cookieJar!=null)
      cookieJar.clear();


  }

  public void reLoadCookie(){
    if (cookieJar!=null)
      cookieJar.reLoadCookie();
  }

  /**
   * Copies the default avatar from assets into the pic directory the first time, then reuses the
   * copy.
   */
  public String getDefaultUserImage()
  {
    if (new File(getPicPath() + "user_default.png").exists()) {
      return getPicPath() + "user_default.png";
    }
    return getFileFromAssetsFile("user_default.png", getPicPath() + "user_default.png");
  }

  public String getEmojiFileFromAssetsFile(String fileName, String tofileName) {
    return getFileFromAssetsFile(fileName, getCachePath() + tofileName);
  }

  /**
   * Deletes any existing target and streams the asset over in 1024-byte chunks. Returns "" if the
   * asset cannot be opened; once the target File exists, its path is returned even if copying then
   * fails.
   */
  public String getFileFromAssetsFile(String fileName, String tofileName)
  {
    File file = null;
    AssetManager am = getResources().getAssets();
    try {
      InputStream in = am.open(fileName);
      byte[] buffer = new byte[1024];

      file = new File(tofileName);
      if (file.exists()) {
        file.delete();
      }
      FileOutputStream out = new FileOutputStream(file);
      int count = 0;

      while (true) {
        count = in.read(buffer, 0, buffer.length);
        if (count == -1) {
          break;
        }
        out.write(buffer, 0, count);
      }

      in.close();

      out.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return file == null ? "" : file.getPath();
  }

  /**
   * Prunes subdirectories first, then deletes any child last modified at least numDays ago. With
   * numDays 7, for example, files older than 604800000 ms go. A directory is only removed once its
   * own prune has emptied it. The multiply is long arithmetic, so large day counts do not overflow
   * int. On an exception, the count so far is logged and returned.
   */
  private int clearCacheFolder(File dir, int numDays) {
    String TAG = "digit";
    int deletedFiles = 0;
    if ((dir != null) && (dir.isDirectory())) {
      try {
        for (File child : dir.listFiles())
        {
          if (child.isDirectory()) {
            deletedFiles += clearCacheFolder(child, numDays);
          }

          if ((child.lastModified() - 1L <= new Date().getTime() - numDays * 86400000L) &&
                  (child.delete())) {
            deletedFiles++;
          }
        }
      }
      catch (Exception e) {
        Log.e(TAG, String.format("Failed to clean the cache, error %s", new Object[] { e.getMessage() }));
      }
    }

    return deletedFiles;
  }

  public void clearCache(Context context, int numDays)
  {
    String TAG = "digit";
    Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", new Object[] { Integer.valueOf(numDays) }));
    // Prunes only the platform cache directory from context, not the SelreNix cache path.
    int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
    Log.i(TAG, String.format("Cache pruning completed, %d files deleted", new Object[] { Integer.valueOf(numDeletedFiles) }));
  }

  /**
   * Start of a whole run: aborts if cancel was requested; otherwise, for a manual run, shows
   * notification 100 at 0% titled as caching the first article.
   */
  public void DownloaderMagazineStart(List<Article> threads)
  {
    if (this.canceldownload) {
      cancelDownload(threads);
    }else if(OfflineDownloadUtil.isManual()){
      DigitView.mBuilder.setContentTitle("正在缓存第1篇文章...").setWhen(new Date().getTime()).setProgress(100, 0, false)
              .setContentText("");
      DigitView.manager.notify(100, DigitView.mBuilder.build());
    }
  }

  public void DownloaderMagazineStart(List<Article> threads, Article article, Attachment attachment)
  {
    if (this.canceldownload)
      cancelDownload(threads);
  }

  public void DownloaderMagazineProgress(List<Article> list, double percent, int downloaded, int total)
  {
  }

  /**
   * Acts only when this article's second stage (downloaded2 reaching total2) and its attachment
   * stage (downloaded3 equal to total3) are both finished. The percent counts this article as
   * done: downloaded 4 of total 10 gives (4+1)/10*100 = 50.
   */
  public void DownloaderMagazineProgress(List<Article> articles, double progress, int downloaded, int total, Article article, double progress2, int downloaded2, int total2, Attachment attachment, double progress3, int downloaded3, int total3)
  {
    if ((downloaded2 < total2) || (downloaded3 != total3)) return;
    int percent = (int)((downloaded + 1) * 1.0D / total * 100.0D);
    if (this.canceldownload) {
      cancelDownload(articles);
    } else {
      if(OfflineDownloadUtil.isManual()){
        DigitView.mBuilder.setContentTitle("缓存了" + (downloaded + 1) + "篇文章").setWhen(new Date().getTime()).setProgress(100, percent, false)
                .setContentText("");
        DigitView.manager.notify(100, DigitView.mBuilder.build());
      }
      // Articles with catid "46" or with that tag name are not marked as downloaded offline.
      if ((!article.getCatid().equals("46")) && (!article.getTag_name().equals("尾巴直播"))) {
        // Marks only the first database row with this aid.
        ArrayList<Article> articleList = LogicControl.getArticlesWithAid(article.getAid());
        if ((articleList != null) && (articleList.size() > 0)) {
          Article article1 = articleList.get(0);
          article1.setOfflinedownload("1");
          LogicControl.updateArticle(article1);
        }
      }
      // After the last article: shows the final notification with the total count for a manual
      // run, stops the helper, page and magazine work, marks the article complete with status 2
      // and reports the finish.
      if (downloaded + 1 == total) {
        if(OfflineDownloadUtil.isManual()) {
          DigitView.mBuilder.setContentTitle("离线下载已完成").setWhen(new Date().getTime()).setProgress(0, 0, false)
                  .setContentText("共缓存了" + total + "篇文章");
          DigitView.manager.notify(100, DigitView.mBuilder.build());
          OfflineDownloadUtil.setManual(false);
        }

        DownloaderHelper2.getInstance().setCancle();
        DownloaderPage2.getInstance().setCancle();
        DownloaderMagazine2.getInstance().DownloaderArticleComplete(article, 2);
        OfflineDownloadUtil.downloadFinish();

      }
    }
  }

  public void DownloaderMagazineComplete(List<Article> threads)
  {
  }

  public void DownloaderMagazineComplete(List<Article> threads, Article article, Attachment attachment) {
    if (this.canceldownload)
      cancelDownload(threads);
  }

  /**
   * Removes notification 100, marks every article in the run complete with status 2, then cancels
   * the downloader and ends manual mode. The canceldownload flag stays set until
   * retsetCanceldownload.
   */
  public void cancelDownload(List<Article> threads)
  {
    DigitView.manager.cancel(100);
    for (int i = 0; i < threads.size(); i++) {
      DownloaderMagazine2.getInstance().DownloaderArticleComplete(threads.get(i), 2);
    }

    DownloaderMagazine2.getInstance().setCancle();
    OfflineDownloadUtil.setManual(false);
    OfflineDownloadUtil.downloadFinish();
  }

  private void initHotfix(){
    // The version passed is the package versionName with spaces removed, so patches are matched
    // against that string.
    SophixManager.getInstance().setContext(this)
            .setAppVersion(getAppVersion())
            .setAesKey("AES_KEY_16_CHARS")
            .setEnableDebug(false)
            .setPatchLoadStatusStub(new PatchLoadStatusListener() {
              @Override
              public void onload(int mode, int code, String info, int handlePatchVersion) {
                // Reset on every load report, so only the latest report decides whether a restart
                // is pending.
                updateNeedRestartApp = false;
                if (code == 1) {
                  // 补丁加载成功
                } else if (code == 12) {
                  // 新补丁生效需要重启: 进入后台时结束进程
                  updateNeedRestartApp = true;
                } else if (code == 13) {
                  // 内部引擎异常, 清空本地补丁, 防止失败补丁重复加载
                  SophixManager.getInstance().cleanPatches();
                }
              }
            }).initialize();

    // Runs after initialize so the listener is in place when a newly fetched patch reports its
    // status.
    SophixManager.getInstance().queryAndLoadNewPatch();

  }

  private void initLifecycleCallback(){
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      }

      @Override
      public void onActivityStarted(Activity activity) {

      }

      @Override
      public void onActivityResumed(Activity activity) {

      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityStopped(Activity activity) {
        // The restart happens only once the app has left the foreground; the flag is cleared first
        // so it fires once.
        if(!isRunningForeground() && updateNeedRestartApp){
          updateNeedRestartApp = false;
          stopSelrenixApp();
        }
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }
    });
  }

  private void stopSelrenixApp() {
    // Ends the whole process; the next launch starts fresh and the patch loaded at startup takes
    // effect.
    System.exit(0);
  }

  /**
   * True if any running process with the app's own process name has IMPORTANCE_FOREGROUND.
   */
  private boolean isRunningForeground () {
    ActivityManager activityManager = (ActivityManager)
            getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses =
            activityManager.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
              && appProcess.processName.equals(getApplicationInfo().processName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Falls back to "0.0.0" when the package lookup fails.
   */
  private String getAppVersion () {
    String version = "0.0.0";
    try {
      PackageManager pm = getApplicationContext().getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(
              getApplicationContext().getPackageName(), 0);
      version = packageInfo.versionName.replaceAll(" ", "");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  private void listen(){
    // The action string "login_sucess" must match the sender's spelling exactly for the upload
    // hash to refresh after login.
    this.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        updateUploadHash();
      }
    }, new IntentFilter("login_sucess"));
  }

  /**
   * Fetches the upload config on the io scheduler only when logged in. The result is stored on the
   * io thread; errors are ignored and keep the previous value.
   */
  public void updateUploadHash(){
    if(IsLogin()) {
      Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public void call(final Subscriber<? super String> subscriber) {
          String uploadHash = ApiCaller.getUploadConfig();
          subscriber.onNext(uploadHash);
          subscriber.onCompleted();
        }
      }).subscribeOn(Schedulers.io())
              .observeOn(Schedulers.io())
              .subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(String hash) {
                  uploadHash = hash;
                }
              });
    }
  }

  public String getUploadHash() {
    return uploadHash;
  }
}
