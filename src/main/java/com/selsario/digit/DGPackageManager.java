/*
 * Wraps an existing PackageManager and forwards every overridden query and update to it with the
 * same arguments, returning its result unchanged. Some methods first pass a fixed label to the
 * private log method, which has an empty body, so those calls behave exactly like the unlogged
 * ones. The only state is the delegate captured in the constructor. Nothing is cached, filtered or
 * rewritten, and no exception is caught, so anything the delegate throws, including
 * NameNotFoundException, reaches the caller as it is.
 */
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

public class DGPackageManager extends PackageManager {

    /**
     * Delegate that receives every forwarded call. It is assigned once in the constructor and
     * never changed afterwards in this class. The constructor does not check for null, so a null
     * delegate only shows up as a NullPointerException on the first forwarded call, not at
     * construction.
     */
    private PackageManager manager;
    public DGPackageManager(PackageManager delegate) {
        manager = delegate;
    }

    /**
     * The label is built by string concatenation before log is entered, so that work happens even
     * though log discards it. A null packageName becomes the text "getPackageInfo=null" and does
     * not throw at this step; any failure for a missing package comes from the delegate.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        log("getPackageInfo=" + packageName);
        return manager.getPackageInfo(packageName,flags);
    }

    /**
     * Versioned lookup. The label carries no package name, unlike the String overload above, and
     * the VersionedPackage and flags go to the delegate untouched.
     */
    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        log("getPackageInfo");
        return manager.getPackageInfo(versionedPackage,flags);
    }

    /**
     * Both name-mapping directions hand the array reference straight through in each direction, so
     * whatever array the delegate returns is exactly what the caller sees.
     */
    @Override
    public String[] currentToCanonicalPackageNames(String[] packageNames) {
        return manager.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return manager.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        return manager.getLaunchIntentForPackage(packageName);
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return manager.getLeanbackLaunchIntentForPackage(packageName);
    }

    /**
     * Both getPackageGids overloads pass the same label, and the flags value is not part of the
     * message. The int array returned is the delegate's own.
     */
    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        log("getPackageGids");
        return manager.getPackageGids(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        log("getPackageGids");
        return manager.getPackageGids(packageName,flags);
    }

    /**
     * The uid comes only from the delegate. A package that cannot be found surfaces as the
     * delegate's NameNotFoundException, not as a sentinel number.
     */
    @Override
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        log("getPackageGids");
        return manager.getPackageUid(packageName,flags);
    }

    /**
     * Permission and permission-group lookups from here through getAllPermissionGroups are
     * forwarded without calling log.
     */
    @Override
    public PermissionInfo getPermissionInfo(String permName, int flags) throws NameNotFoundException {
        return manager.getPermissionInfo(permName,flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String permissionGroup, int flags) throws NameNotFoundException {
        return manager.queryPermissionsByGroup(permissionGroup,flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) throws NameNotFoundException {
        return manager.getPermissionGroupInfo(groupName,flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return manager.getAllPermissionGroups(flags);
    }

    /**
     * Logged lookup. The flags value controls what the delegate fills into the ApplicationInfo;
     * this class neither adds nor clears any bits.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        log("getApplicationInfo");
        return manager.getApplicationInfo(packageName,flags);
    }

    /**
     * Component lookups from here through getProviderInfo take a ComponentName and forward the
     * flags untouched. Of these four, only getActivityInfo goes through log.
     */
    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        log("getApplicationInfo");
        return manager.getActivityInfo(componentName,flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return manager.getReceiverInfo(componentName,flags);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return manager.getServiceInfo(componentName,flags);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return manager.getProviderInfo(componentName,flags);
    }

    /**
     * Returns the delegate's list object itself. Because the wrapper holds no copy, any change a
     * caller makes to the list is neither seen nor undone here.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        log("getInstalledPackages");
        return manager.getInstalledPackages(flags);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return manager.getPackagesHoldingPermissions(permissions,flags);
    }

    @Override
    public int checkPermission(String permName, String packageName) {
        return manager.checkPermission(permName,packageName);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String permName, String packageName) {
        return manager.isPermissionRevokedByPolicy(permName,packageName);
    }

    /**
     * Permission-changing calls from here through removePermission pass straight to the delegate.
     * The wrapper keeps no state of its own, so any effect exists only in the delegate.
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
    public void removePermission(String permName) {
        manager.removePermission(permName);
    }

    /**
     * Signature comparison by package names here and by uids in the next overload. The int result
     * is whatever the delegate returns.
     */
    @Override
    public int checkSignatures(String packageName1, String packageName2) {
        return manager.checkSignatures(packageName1,packageName2);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return manager.checkSignatures(uid1,uid2);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        return manager.getPackagesForUid(uid);
    }

    @Override
    public String getNameForUid(int uid) {
        return manager.getNameForUid(uid);
    }

    /**
     * Logged counterpart of getInstalledPackages for ApplicationInfo entries. The returned list
     * again belongs to the delegate.
     */
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        log("getInstalledApplications");
        return manager.getInstalledApplications(flags);
    }

    /**
     * The no-argument form asks about the calling app and is not logged. The String overload below
     * is logged.
     */
    @Override
    public boolean isInstantApp() {
        return manager.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String packageName) {
        log("isInstantApp");
        return manager.isInstantApp(packageName);
    }

    /**
     * The instant-app cookie methods up to updateInstantAppCookie pass the byte array by
     * reference. This class neither copies the array nor checks its length against
     * getInstantAppCookieMaxBytes.
     */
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
    public void updateInstantAppCookie(byte[] cookie) {
        manager.updateInstantAppCookie(cookie);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return manager.getSystemSharedLibraryNames();
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return manager.getSharedLibraries(flags);
    }

    @Override
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return manager.getChangedPackages(sequenceNumber);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return manager.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String featureName) {
        return manager.hasSystemFeature(featureName);
    }

    @Override
    public boolean hasSystemFeature(String featureName, int version) {
        return manager.hasSystemFeature(featureName,version);
    }

    /**
     * Intent resolution. resolveActivity, queryBroadcastReceivers and resolveService forward
     * silently. queryIntentActivities, queryIntentActivityOptions, queryIntentServices,
     * queryIntentContentProviders and queryContentProviders call log first.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return manager.resolveActivity(intent,flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        log("queryIntentActivities");
        return manager.queryIntentActivities(intent,flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        log("queryIntentActivityOptions");
        return manager.queryIntentActivityOptions(caller,specifics,intent,flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return manager.queryBroadcastReceivers(intent,flags);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return manager.resolveService(intent,flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        log("queryIntentServices");
        return manager.queryIntentServices(intent,flags);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        log("queryIntentContentProviders");
        return manager.queryIntentContentProviders(intent,flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String authority, int flags) {
        return manager.resolveContentProvider(authority,flags);
    }

    /**
     * processName, uid and flags are passed to the delegate in their original order; no defaulting
     * happens here for a null processName.
     */
    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        log("queryContentProviders");
        return manager.queryContentProviders(processName,uid,flags);
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return manager.getInstrumentationInfo(componentName,flags);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return manager.queryInstrumentation(targetPackage,flags);
    }

    /**
     * Icon, banner, logo, badge, text, XML, label and Resources lookups from here through
     * getResourcesForApplication are all forwarded without logging. The Drawable, CharSequence,
     * parser and Resources objects returned are the delegate's own.
     */
    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        return manager.getDrawable(packageName,resid,appInfo);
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
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return manager.getApplicationIcon(packageName);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo applicationInfo) {
        return manager.getApplicationBanner(applicationInfo);
    }

    @Override
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return manager.getApplicationBanner(packageName);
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
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return manager.getApplicationLogo(packageName);
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle userHandle) {
        return manager.getUserBadgedIcon(drawable,userHandle);
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle userHandle, Rect badgeLocation, int badgeDensity) {
        return manager.getUserBadgedDrawableForDensity(drawable,userHandle,badgeLocation,badgeDensity);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence charSequence, UserHandle userHandle) {
        return manager.getUserBadgedLabel(charSequence,userHandle);
    }

    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
        return manager.getText(packageName,resid,appInfo);
    }

    /**
     * The XmlResourceParser returned is the delegate's. The caller is responsible for closing it,
     * because this wrapper keeps no reference to it.
     */
    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        return manager.getXml(packageName,resid,appInfo);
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
    public Resources getResourcesForApplication(String packageName) throws NameNotFoundException {
        return manager.getResourcesForApplication(packageName);
    }

    /**
     * Install-verification responses go to the delegate with the id and codes unchanged. The delay
     * in extendVerificationTimeout is also passed through as given, in milliseconds.
     */
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        manager.verifyPendingInstall(id,verificationCode);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        manager.extendVerificationTimeout(id,verificationCodeAtTimeout,millisecondsToDelay);
    }

    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        manager.setInstallerPackageName(targetPackage,installerPackageName);
    }

    /**
     * Logged lookup of which package installed packageName. The String, or null, comes straight
     * from the delegate.
     */
    @Override
    public String getInstallerPackageName(String packageName) {
        log("getInstallerPackageName");
        return manager.getInstallerPackageName(packageName);
    }

    @Override
    public void addPackageToPreferred(String packageName) {
        manager.addPackageToPreferred(packageName);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        manager.removePackageFromPreferred(packageName);
    }

    /**
     * Logged. The preferred-package add and remove calls just above it are forwarded silently.
     */
    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        log("getPreferredPackages");
        return manager.getPreferredPackages(flags);
    }

    @Override
    public void addPreferredActivity(IntentFilter intentFilter, int match, ComponentName[] componentNames, ComponentName componentName) {
        manager.addPreferredActivity(intentFilter,match,componentNames,componentName);
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        manager.clearPackagePreferredActivities(packageName);
    }

    /**
     * outFilters and outActivities are passed by reference, so entries the delegate adds appear in
     * the caller's lists. The returned count also comes from the delegate.
     */
    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) {
        return manager.getPreferredActivities(outFilters,outActivities,packageName);
    }

    /**
     * newState and flags are forwarded without range checks. The component and application
     * enabled-setting calls up to getApplicationEnabledSetting all work this way.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        manager.setComponentEnabledSetting(componentName,newState,flags);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return manager.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        manager.setApplicationEnabledSetting(packageName,newState,flags);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return manager.getApplicationEnabledSetting(packageName);
    }

    @Override
    public boolean isSafeMode() {
        return manager.isSafeMode();
    }

    @Override
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        manager.setApplicationCategoryHint(packageName,categoryHint);
    }

    /**
     * Returns the delegate's PackageInstaller, so sessions opened through it never pass through
     * this wrapper or its log calls.
     */
    @Override
    public PackageInstaller getPackageInstaller() {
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
