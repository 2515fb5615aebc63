/*
 * Configures the process at startup and decides what the rest of the app can reach before the user
 * accepts the privacy policy. initCreate registers the emoji font, native loader, router, skin
 * engine and log level, and hands player, image-cache, JSON, skin-attribute and asset-copy setup
 * to a block run through RxAndroid.createOnThread. It then refreshes user state and styles
 * permission dialogs. The getSystemService and getPackageManager overrides return null for
 * telephony, Wi-Fi or certain callers while PrivacyControl.isAgreePolicy is false.
 * onConfigurationChanged reapplies the night skin when the app follows the system theme.
 */
package com.selsario.digit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.Api;
import com.app.base.BaseApplication;
import com.app.base.DGApi;
import com.app.base.config.AppSwitch;
import com.app.base.impl.CardBackgroundColorSkinAttr;
import com.app.base.impl.DrawableTintSkinAttr;
import com.app.base.impl.OneTextColorSkinAttr;
import com.app.base.impl.RoundStrokeColorSkinAttr;
import com.app.base.impl.ShapeColorSkinAttr;
import com.app.base.impl.SkinOnViewShapeInterceptor;
import com.app.base.impl.StrokeColorSkinAttr;
import com.app.base.impl.TwoTextColorSkinAttr;
import com.app.base.utils.DebugUtils;
import com.app.lib.gson.GsonUtils;
import com.app.lib.log.LogUtils;
import com.app.lib.rxandroid.RxAndroid;
import com.app.vshape.ShapeHelper;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.GlideInitialize;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.selrenix.common.api.GetUserIStateModel;
import com.selrenix.common.privacy.PrivacyControl;
import com.selrenix.reactnative.AppPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.assets.ReactFontManager;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.flyjingfish.openimagelib.OpenImageConfig;
import com.selsario.digit.fragment.DGOpenImageFragment;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttrFactory;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.bean.EasyAppSettingDialogStyle;
import com.zyq.easypermission.bean.EasyTopAlertStyle;

import java.io.File;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MainApplication extends BaseApplication implements ReactApplication {

  /**
   * React Native host. Developer support is off, the JS entry module is "index", Hermes is on and
   * the new architecture is off. Its package list is the autolinked PackageList with AppPackage
   * appended last.
   */
  private final ReactNativeHost mReactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          packages.add(new AppPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {
          return false;
        }

        @Override
        protected Boolean isHermesEnabled() {
          return true;
        }
      };

  @Override
  public void initCreate() {
    super.initCreate();
      //添加自定义字体文件
    ReactFontManager.getInstance().addCustomFont(this, "selrenix_emoji", R.font.selrenix_emoji);
    // SoLoader is initialised here, before any React Native native library is loaded.
    SoLoader.init(this, /* native exopackage */ false);
    ARouter.init(this);

    SkinManager.getInstance().init(this);
    // logDebugs takes precedence: it sets log level 2 and also turns on router debugging. isDebugs
    // alone only sets level 2, and if neither flag is set, logging is closed.
    if(Api.logDebugs){
        LogUtils.logLevel(2);
        ARouter.openDebug();
    }else if(Api.isDebugs){
        LogUtils.logLevel(2);
    }else{
        LogUtils.closeLog();
    }
    PrivacyControl.initApplication(this);
    registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter());
    // The block below signals completion itself through emitter.onComplete. subscribe() is called
    // with no callbacks, so nothing here reacts to the block finishing or failing.
    RxAndroid.createOnThread(emitter -> {
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);

        GlideBuilder glideBuilder = new GlideBuilder();
// 1. 自界定磁盘缓存大小（250MB）
        DiskLruCacheFactory diskCacheFactory = new DiskLruCacheFactory(
                () -> new File(getExternalCacheDir(), "GlideCache"), // 指定自定义缓存目录
                250 * 1024 * 1024
        );
        // The disk cache limit is 250 * 1024 * 1024 = 262,144,000 bytes, which fits in an int. The
        // directory is supplied by a lambda, so getExternalCacheDir is evaluated when Glide builds
        // the cache, not at this line.
        glideBuilder.setDiskCache(diskCacheFactory);

// 2. 自定义内存缓存大小
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(MainApplication.this).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize(); // 默认内存缓存大小
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize(); // 默认 Bitmap 池大小
// 增加缓存大小（提高 20%）
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 1.2);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 1.2);
        // The calculator's defaults are scaled by 1.2 and truncated by the int cast. For example,
        // a default of 40,000,000 bytes becomes 48,000,000, and a bitmap pool of 33,333,333
        // becomes 39,999,999.
        glideBuilder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        glideBuilder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
// 3. 设置日志级别
        glideBuilder.setLogLevel(Log.ERROR);
// 4. 初始化 Glide
        GlideInitialize.initialize(getApplicationContext(), glideBuilder);
        GsonUtils.init();
        ShapeHelper.setOnViewShapeInterceptor(new SkinOnViewShapeInterceptor());
        // The night skin and every custom attribute are registered before any loadSkin call below,
        // so the first skin applied already knows these attributes.
        SkinManager.getInstance().registerAssetSkin("night.skin");
        SkinAttrFactory.addSupportAttr(new CardBackgroundColorSkinAttr());
        SkinAttrFactory.addSupportAttr(new StrokeColorSkinAttr());
        SkinAttrFactory.addSupportAttr(new DrawableTintSkinAttr());
        SkinAttrFactory.addSupportAttr(new ShapeColorSkinAttr());
        SkinAttrFactory.addSupportAttr(new RoundStrokeColorSkinAttr());
        SkinAttrFactory.addSupportAttr(new TwoTextColorSkinAttr());
        SkinAttrFactory.addSupportAttr(new OneTextColorSkinAttr());
        // An explicit app night mode wins. Otherwise, when following the system theme, the night
        // skin loads only if the system is currently dark. In every other case the default theme
        // stays.
        if(AppSwitch.isNightMode()){
            SkinManager.getInstance().loadSkin("night.skin");
        }else if(AppSwitch.isSysNightMode()){
            if(SkinManager.isNightMode(this)){
                SkinManager.getInstance().loadSkin("night.skin");
            }
        }

        if(Api.isDebugs){
            DebugUtils.init(this);
        }
        DGApi.copyDistFromAssets(this);
        emitter.onComplete();
    }).subscribe();
    // Runs on the calling thread right after subscribe returns, regardless of where the background
    // block has got to.
    GetUserIStateModel.renewState();
    //文字提示卡弹窗美化
    EasyPermissionHelper instance = EasyPermissionHelper.getInstance();
    //初始化
    instance.init(this);
    //设置通用弹窗样式
    EasyAppSettingDialogStyle topAlertStyle = new EasyAppSettingDialogStyle(EasyAppSettingDialogStyle.DialogStyle.STYLE_CUSTOM)
            .setTitleGravity(Gravity.CENTER)
            .setTitleSize(17)
            .setTitleColor("#333333")
            .setMessageSize(14)
            .setMessageColor("#666666")
            .setButtonTextSize(14)
            .setButtonThemeColor("#0F2540")
            .setCancelText("取消")
            .setConfirmText("去打开");
    // The dialog uses centred 17sp titles and 14sp messages and buttons, with the styled cancel
    // and confirm texts set above. Top alerts keep the default style.
    instance.setDialogStyle(topAlertStyle);
    instance.setTopAlertStyle(new EasyTopAlertStyle(EasyTopAlertStyle.AlertStyle.STYLE_DEFAULT));
    // Each image preview uses a fresh DGOpenImageFragment created through the constructor
    // reference.
    OpenImageConfig.getInstance().setImageFragmentCreate(DGOpenImageFragment::new);
  }

    @Override
    protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      // MultiDex.install needs the base context, so it must follow super.attachBaseContext.
      MultiDex.install(this);
    }

    @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
      // Only the follow-system setting reacts to theme changes. The skin manager is
      // re-initialised, then the night skin is loaded or the default restored to match the new
      // configuration. A forced app night mode is left unchanged here.
      if(AppSwitch.isSysNightMode()){
          SkinManager.getInstance().init(this);
          if(SkinManager.isNightMode(this)){
              SkinManager.getInstance().loadSkin("night.skin");
          }else{
              SkinManager.getInstance().restoreDefaultTheme();
          }
      }
  }

  @Override
  public Object getSystemService(String name) {
      // Until the policy is accepted, requests for the telephony or Wi-Fi service get null instead
      // of the system object, so callers must cope with null.
      if(Context.TELEPHONY_SERVICE.equals(name)&&!PrivacyControl.isAgreePolicy){
          return null;
      }
      if(Context.WIFI_SERVICE.equals(name)&&!PrivacyControl.isAgreePolicy){
          return null;
      }
      return super.getSystemService(name);
  }

    @Override
    public PackageManager getPackageManager() {
        // Before acceptance, returns null when the class at index 3 of the current stack trace
        // starts with a hard-coded vendor prefix. Adding or removing a method between that caller
        // and this override shifts which frame index 3 refers to.
        if(!PrivacyControl.isAgreePolicy &&Thread.currentThread().getStackTrace()[3].getClassName().startsWith("com.huawei")){
            return null;
        }
        return super.getPackageManager();
    }

    @NonNull
  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @NonNull
  @Override
  public ReactHost getReactHost() {
    // The ReactHost is obtained from the application context and the same ReactNativeHost returned
    // by getReactNativeHost, so both share one configuration.
    return DefaultReactHost.getDefaultReactHost(getApplicationContext(), getReactNativeHost());
  }

}
