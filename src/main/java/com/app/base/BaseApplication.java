package com.app.base;

import android.app.Application;

import com.app.base.config.AppSwitch;
import com.app.lib.log.LogUtils;

import org.litepal.LitePal;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The app's Application base: opens the stores, reads the debug switches, lets the subclass start
 * its libraries in {@link #initCreate()}, then starts each module named in the asset
 * {@value #APP_INIT_ASSET} (one {@code <class>} element per {@link com.app.base.intface.IApplicationInit}).
 */
public abstract class BaseApplication extends Application {

    /** Asset that lists the modules' IApplicationInit classes. */
    public static final String APP_INIT_ASSET = "app_init.xml";

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        AppSwitch.init(this);
        Api.isDebugs = AppSwitch.isAppDebug();
        Api.logDebugs = AppSwitch.isLogDebug();
        Api.fastDebugs = AppSwitch.isFastDebug();
        initCreate();
        initModules();
    }

    /**
     * The subclass's start-up work.
     */
    public void initCreate() {
    }

    /**
     * Parses {@value #APP_INIT_ASSET} with AppInitHandler, which creates each named class and posts
     * its onCreate with this application. The parser is namespace-aware, since AppInitHandler reads
     * element names from localName.
     */
    protected void initModules() {
        try (InputStream in = getAssets().open(APP_INIT_ASSET)) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(in, new AppInitHandler(this));
        } catch (Exception e) {
            LogUtils.e("BaseApplication", "app init list: " + e.getMessage());
        }
    }
}
