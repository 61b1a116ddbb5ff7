/*
 * Static helpers around the Android package manager that turn package names, activity components
 * (an AppId with a sub name) and APK files into labels, icons, launch intents and install-state
 * answers. Each lookup fetches the package manager from the shared instance, and most turn a
 * not-found result into a fallback (the package or activity name, null or false) instead of
 * throwing. Listing methods collect package names into presized sets, with or without disabled,
 * data-retaining or system packages. Uninstalling either goes silently through the enterprise
 * device manager's application policy or asks the user through the system delete screen, and an
 * ongoing notification can mark a package as being installed.
 */
package app.packages;

import app.action.AppId;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.util.Notifications;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.device.IntentHelper;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.collections.SetFactory;
import app.logging.Logger2;

@SuppressWarnings("WeakerAccess")
public abstract class PackageUtils
{
    /**
     * Disabled packages and components are included, so labels, icons and activity resolution
     * still work for apps that are installed but switched off.
     */
    private static final int PACKAGE_FLAGS = PackageManager.GET_DISABLED_COMPONENTS;

    /**
     * The label falls back to the package name and the icon may be null while the package is not
     * installed yet; the label is returned so the caller can reuse the same text.
     */
    public static String showInstallNotification(String packageName)
    {
        Intent intent = IntentHelper.createStringIntent(packageName);
        String appName = PackageUtils.getAppLabelForPackage(packageName);
        Drawable icon = PackageUtils.getPackageIcon(packageName);

        // The same resource is passed as both title and ticker format, with the app name filled in
        // by the two setters below.
        Notifications notificationBuilder = Notifications.create(ResourceIds.app_installing, ResourceIds.notification_channel);
        notificationBuilder.setContentTitle(ResourceIds.app_installing, appName);
        notificationBuilder.setTicker(ResourceIds.app_installing_ticker, appName);

        notificationBuilder.setContentIntent(intent);

        // Ongoing and not auto-cancelled, so tapping or swiping does not remove it; it stays until
        // code cancels it with the same package name tag and IdIds.notification_install id.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);

        // The large icon is optional; a package that is not yet installed has no icon to show.
        if (icon != null)
        {
            notificationBuilder.setLargeIcon(icon);
        }

        notificationBuilder.show(packageName, IdIds.notification_install);

        return appName;
    }

    public static Set<String> getAllPackageNames()
    {
        PackageManager pm = Relution.getInstance().getPackageManager();
        // Besides disabled packages, this also lists packages that were uninstalled but kept their
        // data, so the set can be larger than getInstalledPackageNames.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(PACKAGE_FLAGS | PackageManager.GET_UNINSTALLED_PACKAGES);

        Set<String> apps = SetFactory.createSet(installedPackages.size());
        for (PackageInfo packageInfo : installedPackages)
        {
            apps.add(packageInfo.packageName);
        }

        return apps;
    }

    public static String getAppLabel(AppId appId)
    {
        // With a sub name the AppId stands for one activity inside the root package, otherwise for
        // the package as a whole.
        if (appId.hasSubName())
        {
            return PackageUtils.getActivityLabel(appId.getRootName(), appId.getSubName());
        }
        else
        {
            return PackageUtils.getAppLabelForPackage(appId.getRootName());
        }
    }

    public static String getLabelFromPackageInfo(PackageInfo packageInfo)
    {
        PackageManager pm = Relution.getInstance().getPackageManager();

        CharSequence label = pm.getApplicationLabel(packageInfo.applicationInfo);
        // An empty or missing label falls back to the package name, so callers always get some
        // text.
        return TextUtils.isEmpty(label) ? packageInfo.packageName : label.toString();
    }

    public static String getApkLabelForFile(File apkFile)
    {
        // Null when the file cannot be parsed as an APK, in which case the label is null too.
        PackageInfo packageInfo = getArchiveInfo(apkFile);
        return getApkLabel(apkFile, packageInfo);
    }

    public static String getApkLabel(File apkFile, PackageInfo packageInfo)
    {
        if (packageInfo != null && packageInfo.applicationInfo != null)
        {
            // An archive's application info has no source paths, so they are pointed at the APK
            // file to let loadLabel read its resources; this changes the passed PackageInfo in
            // place.
            String sourcePath = apkFile.getAbsolutePath();
            packageInfo.applicationInfo.publicSourceDir = sourcePath;
            packageInfo.applicationInfo.sourceDir = sourcePath;

            PackageManager pm = Relution.getInstance().getPackageManager();
            CharSequence label = packageInfo.applicationInfo.loadLabel(pm);

            return TextUtils.isEmpty(label) ? packageInfo.packageName : label.toString();
        }
        else
        {
            return null;
        }
    }

    public static String getAppLabelForPackage(String packageName)
    {
        try
        {
            PackageManager pm = Relution.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PACKAGE_FLAGS);
            return PackageUtils.getLabelFromPackageInfo(packageInfo);
        }
        catch (PackageManager.NameNotFoundException _nnf_)
        {
            // An unknown package is labelled with its own name.
            return packageName;
        }
    }

    public static String getActivityLabel(String packageName, String activityName)
    {
        try
        {
            PackageManager pm = Relution.getInstance().getPackageManager();
            ComponentName cn = new ComponentName(packageName, activityName);
            Intent intent = new Intent();
            intent.setComponent(cn);

            // For a component that does not resolve, info is null, the call below throws, and the
            // catch returns the plain activity name.
            ResolveInfo info = pm.resolveActivity(intent, PACKAGE_FLAGS);

            // check for empty label
            CharSequence label = info.loadLabel(pm);
            if (TextUtils.isEmpty(label))
            {
                return activityName;
            }
            return label.toString();
        }
        catch (Exception _ex_)
        {
            return activityName;
        }
    }

    /**
     * Same split as getAppLabel: a sub name selects an activity icon, otherwise the package icon
     * is used.
     */
    public static Drawable getAppIcon(AppId appId)
    {
        if (appId.hasSubName())
        {
            return PackageUtils.getActivityIcon(appId.getRootName(), appId.getSubName());
        }
        else
        {
            return PackageUtils.getPackageIcon(appId.getRootName());
        }
    }

    public static Drawable getApkIconForFile(File apkFile)
    {
        PackageInfo packageInfo = getArchiveInfo(apkFile);
        return getApkIcon(apkFile, packageInfo);
    }

    public static Drawable getApkIcon(File apkFile, PackageInfo packageInfo)
    {
        if (packageInfo != null && packageInfo.applicationInfo != null)
        {
            // As in getApkLabel, the source paths must point at the file before loadIcon can read
            // the archive's resources.
            String sourcePath = apkFile.getAbsolutePath();
            packageInfo.applicationInfo.publicSourceDir = sourcePath;
            packageInfo.applicationInfo.sourceDir = sourcePath;

            PackageManager pm = Relution.getInstance().getPackageManager();
            return packageInfo.applicationInfo.loadIcon(pm);
        }
        else
        {
            return null;
        }
    }

    public static Drawable getPackageIcon(String packageName)
    {
        try
        {
            PackageManager pm = Relution.getInstance().getPackageManager();
            return pm.getApplicationIcon(packageName);
        }
        catch (PackageManager.NameNotFoundException _nnf_)
        {
            // Null for a package that is not installed; callers such as showInstallNotification
            // check for it.
            return null;
        }
    }

    public static Drawable getActivityIcon(String packageName, String activityName)
    {
        try
        {
            PackageManager pm = Relution.getInstance().getPackageManager();
            ComponentName cn = new ComponentName(packageName, activityName);
            Intent intent = new Intent();
            intent.setComponent(cn);

            ResolveInfo info = pm.resolveActivity(intent, PACKAGE_FLAGS);

            // An unresolved component throws here and ends up as null in the catch.
            return info.loadIcon(pm);
        }
        catch (Exception _ex_)
        {
            return null;
        }
    }

    public static Set<String> getInstalledPackageNames()
    {
        PackageManager pm = Relution.getInstance().getPackageManager();
        // Flags 0 leave out disabled packages and uninstalled ones that kept data, unlike
        // getAllPackageNames.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

        Set<String> packageNames = SetFactory.createSet(installedPackages.size());
        for (PackageInfo packageInfo : installedPackages)
        {
            packageNames.add(packageInfo.packageName);
        }

        return packageNames;
    }

    public static Intent getLaunchIntent(AppId appId)
    {
        PackageManager pm = Relution.getInstance().getPackageManager();
        if (!appId.hasSubName())
        {
            // Null when the package has no launcher activity or is not installed.
            return pm.getLaunchIntentForPackage(appId.getRootName());
        }
        else
        {
            ComponentName cn = new ComponentName(appId.getRootName(), appId.getSubName());
            Intent intent = new Intent();
            intent.setComponent(cn);

            // Flags 0, so a disabled activity does not resolve and null is returned.
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info == null)
            {
                return null;
            }
            ActivityInfo activity = info.activityInfo;

            // activity aliases are started in a new task
            if (activity.targetActivity != null)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            return intent;
        }
    }

    public static PackageInfo getArchiveInfo(File file)
    {
        String absolutePath = file.getAbsolutePath();
        // Flags 0; null when the file is not a readable APK.
        return Relution.getInstance().getPackageManager()
                       .getPackageArchiveInfo(absolutePath, 0);
    }

    public static PackageInfo getPackageInfoOrNull(final String packageName)
    {
        try
        {
            PackageManager pm = Relution.getInstance().getPackageManager();
            // Null instead of an exception when the package is not installed.
            return pm.getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException _nnf_)
        {
            return null;
        }
    }

    public static Set<String> getUserPackageNames()
    {
        List<PackageInfo> packages = getUserPackages();
        Set<String> packageNames = SetFactory.createSet(packages.size());

        for (PackageInfo packageInfo : packages)
        {
            packageNames.add(packageInfo.packageName);
        }

        return packageNames;
    }

    public static List<PackageInfo> getUserPackages()
    {
        PackageManager pm = Relution.getInstance().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        List<PackageInfo> userPackages = new ArrayList<>(packages.size());
        for (PackageInfo packageInfo : packages)
        {
            // Keeps only packages without the system bit; updated system apps still carry
            // FLAG_SYSTEM, so they are left out as well.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
            {
                userPackages.add(packageInfo);
            }
        }
        return userPackages;
    }

    public static boolean isPackageInstalled(String packageName)
    {
        try
        {
            PackageManager pm = Relution.getInstance().getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException _nnf_)
        {
            return false;
        }
    }

    public static boolean hasVersionCode(String packageName, int versionCode)
    {
        try
        {
            PackageManager pm = Relution.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // A missing package counts as a mismatch, so false means either not installed or a
            // different version.
            return packageInfo.versionCode == versionCode;
        }
        catch (PackageManager.NameNotFoundException _nnf_)
        {
            return false;
        }
    }

    public static boolean isSystemApp(String packageName)
    {
        try
        {
            PackageManager pm = Relution.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
        catch (PackageManager.NameNotFoundException _nnf_)
        {
            return false;
        }
    }

    public static boolean uninstallManagedApp(ManagedApp app)
    {
        return uninstallPackage(app.getPackageName());
    }

    public static boolean uninstallPackage(String packageName)
    {
        // Without an enterprise device manager there is no silent path, so the call reports
        // failure at once.
        if (!Relution.isEnterpriseDeviceManagerAvailable())
        {
            return false;
        }

        try
        {
            // The policy's boolean result is returned as is; any exception is logged and reported
            // as false.
            return Relution.getEnterpriseDeviceManager().getApplicationPolicy().uninstallApplication(packageName, false);
        }
        catch (Exception e)
        {
            Logger2.logException(e);
            return false;
        }
    }

    public static void requestUninstallApp(Context context, ManagedApp app)
    {
        requestUninstallPackage(context, app.getPackageName());
    }

    public static void requestUninstallPackage(Context context, String packageName)
    {
        // The package: URI names which app the system delete screen should offer to remove;
        // NEW_TASK lets a non-activity context start it.
        Uri packageUri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether the name has the form of a uuid rather than a package name (PackageRequestFactory). */
    public static boolean isUuid(String name)
    {
        // String.matches needs the whole name to fit the 8-4-4-4-12 hex groups, so
        // "123e4567-e89b-12d3-a456-426614174000" matches and "com.example.app" does not; null
        // gives false.
        return name != null && name.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    }
}
