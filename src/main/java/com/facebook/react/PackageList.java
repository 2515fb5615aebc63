/*
 * Supplies the packages a ReactNativeHost registers. Nothing is cached: every getPackages call
 * builds a fresh list holding one MainReactPackage, so additions made by one caller never reach
 * another.
 */
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;

/**
 * The list of React Native packages that React Native's Gradle plugin generates from the autolinked
 * npm modules. The app links none: the list is React Native's own MainReactPackage, and the host
 * (MainApplication) adds the app's own package, com.selrenix.reactnative.AppPackage, to it.
 */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    /** A new, changeable list on each call, so the host can add its packages. */
    public ArrayList<ReactPackage> getPackages() {
        ArrayList<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        return packages;
    }
}
