package com.selsario.digit;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.List;

/**
 * Wraps another PackageManager and forwards every overridden call to it with the same arguments,
 * returning its result unchanged. Exceptions such as NameNotFoundException come from the delegate
 * and pass through as is. Because PackageManager is abstract, this class must override every
 * abstract method of the SDK it is compiled against. Concrete base methods that are not overridden
 * here run the base class code on this wrapper, not on the delegate.
 */
public class DGPackageManager extends PackageManager {

    /**
     * The only state. The wrapper keeps no cache, so every answer reflects the delegate at the
     * time of the call.
     */
    private PackageManager manager;
    /**
     * The delegate is not checked for null. A null delegate only fails, with NullPointerException,
     * on the first forwarded call.
     */
    public DGPackageManager(PackageManager delegate) {
        manager = delegate;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        // The log call comes before delegation, so a lookup is recorded even when the delegate
        // then throws NameNotFoundException. Only this overload puts the package name into the
        // label.
        log("getPackageInfo=" + packageName);
        return manager.getPackageInfo(packageName,flags);
    }

    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        // The label carries no package or version, so it cannot be told apart from other
        // getPackageInfo calls by text alone.
        log("getPackageInfo");
        return manager.getPackageInfo(versionedPackage,flags);
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] strings) {
        return manager.currentToCanonicalPackageNames(strings);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] strings) {
        return manager.canonicalToCurrentPackageNames(strings);
    }

    @Override
    public Intent getLaunchIntentForPackage(String s) {
        return manager.getLaunchIntentForPackage(s);
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String s) {
        return manager.getLeanbackLaunchIntentForPackage(s);
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        // Both getPackageGids overloads share one label.
        log("getPackageGids");
        return manager.getPackageGids(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        log("getPackageGids");
        return manager.getPackageGids(packageName,flags);
    }

    @Override
    public int getPackageUid(String s, int i) throws NameNotFoundException {
        // The label text is passed as is. The value returned is the delegate's UID for the
        // package.
        log("getPackageGids");
        return manager.getPackageUid(s,i);
    }

    @Override
    public PermissionInfo getPermissionInfo(String s, int i) throws NameNotFoundException {
        return manager.getPermissionInfo(s,i);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String s, int i) throws NameNotFoundException {
        return manager.queryPermissionsByGroup(s,i);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String s, int i) throws NameNotFoundException {
        return manager.getPermissionGroupInfo(s,i);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int i) {
        return manager.getAllPermissionGroups(i);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String s, int i) throws NameNotFoundException {
        log("getApplicationInfo");
        return manager.getApplicationInfo(s,i);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, int i) throws NameNotFoundException {
        // The label text is passed as is. The result is the delegate's ActivityInfo.
        log("getApplicationInfo");
        return manager.getActivityInfo(componentName,i);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return manager.getReceiverInfo(componentName,i);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return manager.getServiceInfo(componentName,i);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return manager.getProviderInfo(componentName,i);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int i) {
        // Logged because it enumerates installed packages. The list is returned exactly as the
        // delegate produced it, empty or otherwise.
        log("getInstalledPackages");
        return manager.getInstalledPackages(i);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] strings, int i) {
        return manager.getPackagesHoldingPermissions(strings,i);
    }

    @Override
    public int checkPermission(String s, String s1) {
        return manager.checkPermission(s,s1);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String s, String s1) {
        return manager.isPermissionRevokedByPolicy(s,s1);
    }

    /**
     * Calls that change state go straight to the delegate. Any permission check or failure is the
     * delegate's, and nothing is recorded here.
     */
    @Override
    public boolean addPermission(PermissionInfo permissionInfo) {
        return manager.addPermission(permissionInfo);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo permissionInfo) {
        return manager.addPermissionAsync(permissionInfo);
    }

    @Override
    public void removePermission(String s) {
        manager.removePermission(s);
    }

    @Override
    public int checkSignatures(String s, String s1) {
        return manager.checkSignatures(s,s1);
    }

    @Override
    public int checkSignatures(int i, int i1) {
        return manager.checkSignatures(i,i1);
    }

    @Override
    public String[] getPackagesForUid(int i) {
        return manager.getPackagesForUid(i);
    }

    @Override
    public String getNameForUid(int i) {
        return manager.getNameForUid(i);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int i) {
        // Logged like getInstalledPackages. The flags argument is passed through untouched, so it
        // alone decides what the delegate includes.
        log("getInstalledApplications");
        return manager.getInstalledApplications(i);
    }

    @Override
    public boolean isInstantApp() {
        return manager.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String s) {
        // Only the overload that names another package is logged. The no-argument form, about the
        // calling app, is not.
        log("isInstantApp");
        return manager.isInstantApp(s);
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return manager.getInstantAppCookieMaxBytes();
    }

    @Override
    public byte[] getInstantAppCookie() {
        return manager.getInstantAppCookie();
    }

    @Override
    public void clearInstantAppCookie() {
        manager.clearInstantAppCookie();
    }

    @Override
    public void updateInstantAppCookie(byte[] bytes) {
        manager.updateInstantAppCookie(bytes);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return manager.getSystemSharedLibraryNames();
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int i) {
        return manager.getSharedLibraries(i);
    }

    @Override
    public ChangedPackages getChangedPackages(int i) {
        return manager.getChangedPackages(i);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return manager.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String s) {
        return manager.hasSystemFeature(s);
    }

    @Override
    public boolean hasSystemFeature(String s, int i) {
        return manager.hasSystemFeature(s,i);
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int i) {
        return manager.resolveActivity(intent,i);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int i) {
        // The query methods that enumerate components through intents are logged. The resolve
        // methods, which return a single match, are not.
        log("queryIntentActivities");
        return manager.queryIntentActivities(intent,i);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName componentName, Intent[] intents, Intent intent, int i) {
        log("queryIntentActivityOptions");
        return manager.queryIntentActivityOptions(componentName,intents,intent,i);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int i) {
        return manager.queryBroadcastReceivers(intent,i);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int i) {
        return manager.resolveService(intent,i);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int i) {
        log("queryIntentServices");
        return manager.queryIntentServices(intent,i);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int i) {
        log("queryIntentContentProviders");
        return manager.queryIntentContentProviders(intent,i);
    }

    @Override
    public ProviderInfo resolveContentProvider(String s, int i) {
        return manager.resolveContentProvider(s,i);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String s, int i, int i1) {
        log("queryContentProviders");
        return manager.queryContentProviders(s,i,i1);
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return manager.getInstrumentationInfo(componentName,i);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String s, int i) {
        return manager.queryInstrumentation(s,i);
    }

    @Override
    public Drawable getDrawable(String s, int i, ApplicationInfo applicationInfo) {
        return manager.getDrawable(s,i,applicationInfo);
    }

    @Override
    public Drawable getActivityIcon(ComponentName componentName) throws NameNotFoundException {
        return manager.getActivityIcon(componentName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return manager.getActivityIcon(intent);
    }

    @Override
    public Drawable getActivityBanner(ComponentName componentName) throws NameNotFoundException {
        return manager.getActivityBanner(componentName);
    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return manager.getActivityBanner(intent);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return manager.getDefaultActivityIcon();
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo applicationInfo) {
        return manager.getApplicationIcon(applicationInfo);
    }

    @Override
    public Drawable getApplicationIcon(String s) throws NameNotFoundException {
        return manager.getApplicationIcon(s);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo applicationInfo) {
        return manager.getApplicationBanner(applicationInfo);
    }

    @Override
    public Drawable getApplicationBanner(String s) throws NameNotFoundException {
        return manager.getApplicationBanner(s);
    }

    @Override
    public Drawable getActivityLogo(ComponentName componentName) throws NameNotFoundException {
        return manager.getActivityLogo(componentName);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return manager.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo applicationInfo) {
        return manager.getApplicationLogo(applicationInfo);
    }

    @Override
    public Drawable getApplicationLogo(String s) throws NameNotFoundException {
        return manager.getApplicationLogo(s);
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle userHandle) {
        return manager.getUserBadgedIcon(drawable,userHandle);
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle userHandle, Rect rect, int i) {
        return manager.getUserBadgedDrawableForDensity(drawable,userHandle,rect,i);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence charSequence, UserHandle userHandle) {
        return manager.getUserBadgedLabel(charSequence,userHandle);
    }

    @Override
    public CharSequence getText(String s, int i, ApplicationInfo applicationInfo) {
        return manager.getText(s,i,applicationInfo);
    }

    @Override
    public XmlResourceParser getXml(String s, int i, ApplicationInfo applicationInfo) {
        return manager.getXml(s,i,applicationInfo);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo applicationInfo) {
        return manager.getApplicationLabel(applicationInfo);
    }

    @Override
    public Resources getResourcesForActivity(ComponentName componentName) throws NameNotFoundException {
        return manager.getResourcesForActivity(componentName);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo applicationInfo) throws NameNotFoundException {
        return manager.getResourcesForApplication(applicationInfo);
    }

    @Override
    public Resources getResourcesForApplication(String s) throws NameNotFoundException {
        return manager.getResourcesForApplication(s);
    }

    @Override
    public void verifyPendingInstall(int i, int i1) {
        manager.verifyPendingInstall(i,i1);
    }

    @Override
    public void extendVerificationTimeout(int i, int i1, long l) {
        manager.extendVerificationTimeout(i,i1,l);
    }

    @Override
    public void setInstallerPackageName(String s, String s1) {
        manager.setInstallerPackageName(s,s1);
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        // The delegate's result, which may be null, is returned as is.
        log("getInstallerPackageName");
        return manager.getInstallerPackageName(packageName);
    }

    @Override
    public void addPackageToPreferred(String s) {
        manager.addPackageToPreferred(s);
    }

    @Override
    public void removePackageFromPreferred(String s) {
        manager.removePackageFromPreferred(s);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int i) {
        log("getPreferredPackages");
        return manager.getPreferredPackages(i);
    }

    @Override
    public void addPreferredActivity(IntentFilter intentFilter, int i, ComponentName[] componentNames, ComponentName componentName) {
        manager.addPreferredActivity(intentFilter,i,componentNames,componentName);
    }

    @Override
    public void clearPackagePreferredActivities(String s) {
        manager.clearPackagePreferredActivities(s);
    }

    @Override
    public int getPreferredActivities(List<IntentFilter> list, List<ComponentName> list1, String s) {
        return manager.getPreferredActivities(list,list1,s);
    }

    /**
     * The enabled-state setters forward the new state and flags unchanged. Their effect and any
     * refusal belong to the delegate.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int i, int i1) {
        manager.setComponentEnabledSetting(componentName,i,i1);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return manager.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(String s, int i, int i1) {
        manager.setApplicationEnabledSetting(s,i,i1);
    }

    @Override
    public int getApplicationEnabledSetting(String s) {
        return manager.getApplicationEnabledSetting(s);
    }

    @Override
    public boolean isSafeMode() {
        return manager.isSafeMode();
    }

    @Override
    public void setApplicationCategoryHint(String s, int i) {
        manager.setApplicationCategoryHint(s,i);
    }

    @Override
    public PackageInstaller getPackageInstaller() {
        // Returns the delegate's installer object itself, so sessions opened through it bypass
        // this wrapper.
        log("getPackageInstaller");
        return manager.getPackageInstaller();
    }

    @Override
    public boolean canRequestPackageInstalls() {
        return manager.canRequestPackageInstalls();
    }

    // Logging is disabled; calls are no-ops.
    private void log(String content) {
    }
}
