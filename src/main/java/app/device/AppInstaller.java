/*
 * Starts installing a required app. It first checks that the device may install packages from
 * outside the store, then resolves the app's source and local file. An existing file is installed
 * at once; otherwise the app is downloaded first. Downloads go through the download manager with
 * an InstallCallback. On success the callback hands the file to a context-only AppInstaller, which
 * passes it to the package installer. On failure it deletes any leftover file and shows a toast
 * chosen by the error type. install relies on the collaborators of the five-argument constructor,
 * while the context-only instance is used just to install files.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.misalia.io.InvalidHashCodeException;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.RequiredApp;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task;

import app.install.ApkInstaller;
import app.install.AppDownloadTask;
import app.module.RequestFactory;
import app.packages.ToastHelper;
import app.request.RequiredAppSource;
import app.resources.ResourceIds;
import app.storage.AppDirectories;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import timber.log.Timber;

public class AppInstaller implements AppDownloadTask
{
   private final Context context;
   private final AppDirectories requestConfig;
   private final AppDownloadManager installer;
   private final KioskPolicyManager policy;
   private final RequestFactory uriResolver;

   public AppInstaller(Context context, AppDirectories requestConfig, AppDownloadManager installer, KioskPolicyManager policy, RequestFactory uriResolver)
   {
      this.context = context;
      this.requestConfig = requestConfig;
      this.installer = installer;
      this.policy = policy;
      this.uriResolver = uriResolver;
   }

   /**
    * An installer that only hands downloaded files to the package installer.
    */
   public AppInstaller(Context context)
   {
      this(context, null, null, null, null);
   }

   /**
    * Hands the file to the package installer; a failure is shown as a toast.
    */
   public void installInBackground(File file)
   {
      // Only runtime exceptions are caught. The error is logged and a generic install-failed toast
      // names the file, and the caller gets no result to react to.
      try
      {
         ApkInstaller.install(file, (android.content.pm.PackageInfo) null);
      }
      catch (RuntimeException e)
      {
         Timber.e(e);
         ToastHelper.show(ResourceIds.MESSAGE_INSTALL_FAILED, file.getName());
      }
   }

   @Override
   public void onDownloadComplete(File file)
   {
      // InstallCallback calls this once a download succeeds, so a finished download goes straight
      // to the package installer.
      installInBackground(file);
   }

   /**
    * Displays a toast message containing the error message.
    *
    * @param app The failed app.
    * @param error The error.
    */
   static void reportFailure(RequiredApp app, Throwable error)
   {
      showError(app, error);
   }

   /**
    * Wraps the app in an InstallCallback and asks the download manager to fetch it; true means the
    * download was queued. If queuing throws, the exception takes the same onFailure path a failed
    * download takes, with no task, so the user still sees a toast, and false is returned.
    */
   private boolean download(RequiredApp app, AppDownloadTask task)
   {
      InstallCallback callback = new InstallCallback(app, task);

      try
      {
         this.installer.downloadRequiredApp(app, callback);
         return true;
      }
      catch (Exception e)
      {
         callback.onFailure(null, DownloadError.wrap(e));
      }

      return false;
   }

   /**
    * Maps an error to a toast message. IllegalArgumentException and FileNotFoundException give the
    * invalid-app message, and InvalidHashCodeException gives the hash-mismatch message. Anything
    * else gives the generic install-failed message, including null, since instanceof is false for
    * null.
    */
   private static int errorCode(Throwable error)
   {
      if (error instanceof IllegalArgumentException)
            return ResourceIds.MESSAGE_INVALID_APP;
      if (error instanceof FileNotFoundException)
            return ResourceIds.MESSAGE_INVALID_APP;
      if (error instanceof InvalidHashCodeException)
            return ResourceIds.MESSAGE_HASH_MISMATCH;

      return ResourceIds.MESSAGE_INSTALL_FAILED;
   }

   /**
    * Displays a toast message containing the error message.
    *
    * @param app The failed app.
    * @param error The error.
    */
   private static void showError(RequiredApp app, Throwable error)
   {
      ToastHelper.show(errorCode(error), app.getDisplayName());
   }

   /**
    * Downloads the given required app, and install it after.
    *
    * @param app The app to download.
    *
    * @return true when the installation was started, otherwise false.
    */
   public boolean install(RequiredApp app)
   {
      // From Android 8 on, installing from outside the store needs a per-app grant. Without it and
      // without silent install, the system settings screen for that grant is opened for the
      // hardcoded package name, and install stops with false.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         if(!context.getPackageManager().canRequestPackageInstalls() && !Relution.canInstallSilently()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse(String.format("package:%s", "com.misalia.relution")));
            // NEW_TASK is needed because the context is not necessarily an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

            return false;
         }
      }

      // A second gate from the kiosk policy, which the silent-install capability also bypasses.
      if (!policy.canInstallUnknownApps() && !Relution.canInstallSilently())
      {
         ToastHelper.show(ResourceIds.MESSAGE_UNKNOWN_SOURCES_DISABLED);
         return false;
      }

      RequiredAppSource entry;

      try
      {
         // An IllegalArgumentException from resolving the URI or building the source ends the
         // install with the invalid-app toast.
         Uri uri = uriResolver.getAppUri(app);
         entry = new RequiredAppSource(requestConfig, app, uri);
      }
      catch (IllegalArgumentException e)
      {
         AppInstaller.showError(app, e);
         return false;
      }

      // An already downloaded file is installed without a new download. Here true only means the
      // file was handed to the package installer, even if that later fails with a toast.
      if (entry.getFile().exists())
      {
         new app.device.AppInstaller(context).installInBackground(entry.getFile());
         return true;
      }

      // The download result goes to a fresh context-only installer, whose onDownloadComplete
      // installs the file.
      return download(app, new app.device.AppInstaller(context));
   }

   private static class InstallCallback implements Task.Callback
   {
      private final RequiredApp app;
      private final AppDownloadTask callback;

      InstallCallback(RequiredApp app, AppDownloadTask callback)
      {
         this.app = app;
         this.callback = callback;
      }

      public void deliverFile(Task task, File file)
      {
         this.callback.onDownloadComplete(file);
      }

      @Override
      public void onFailure(Task task, DownloadError error)
      {
         // Remove the file left behind by the failed task
         if (error.getFile() != null)
         {
            org.apache.commons.io.FileUtils.deleteQuietly((File)error.getFile());
         }

         // The cause, not the wrapper, picks the toast text in errorCode and is what gets logged.
         Throwable cause = error.getCause();

         reportFailure(this.app, cause);
         Timber.e(error.getCause());
      }

      @Override
      public void onSuccess(Task task, Object result)
      {
         deliverFile(task, (File)result);
      }
   }
}
