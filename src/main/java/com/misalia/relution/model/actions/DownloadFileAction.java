/*
 * Downloads an asset into a directory on external storage and, when the download is a ZIP archive,
 * extracts it there before reporting success. execute checks storage permission, mounted storage,
 * network and the target path, then starts the download with this action as callback and returns
 * running. The final outcome arrives later through onSuccess or onFailure and goes to onResult.
 * onSuccess may queue an ArchiveExtractor that also gets this action as callback; a later
 * onSuccess call finds mIsExtracting set and reports success instead of extracting again.
 * mIsDownloading and mIsExtracting make isReentrant false once either stage has started.
 */
package com.misalia.relution.model.actions;

import app.util.StringUtils;

import app.action.ActionArguments;
import app.device.AppDownloadManager;
import app.device.NetworkStatus;
import app.files.FileNames;
import app.kiosk.ArchiveExtractor;
import app.logging.Logger2;
import app.packages.PermissionRequester;
import app.resources.ResourceIds;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.ui.activities.PermissionActivity;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.misalia.threading.TaskQueue;

import java.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DownloadFileAction extends DownloadAction<DownloadFileAction.Arguments> implements Task3.Callback<File>
{
	/**
	 * Gson fills these fields from JSON; the static peek methods give package access to the
	 * private fields.
	 */
	public static final class Arguments implements ActionArguments
	{
		@Expose
		@SerializedName("directory")
		private String directory;

		@Expose
		@SerializedName("disableUnzip")
		private boolean isDisableUnzip;

		@Expose
		@SerializedName("file")
		private Asset file;

		@Expose
		@SerializedName("isAbsolute")
		private boolean isAbsolute;

		@Expose
		@SerializedName("type")
		private String type;


		static String peekDirectory(Arguments arguments)
		{
			return arguments.directory;
		}


		static Asset peekFile(Arguments arguments)
		{
			return arguments.file;
		}


		static boolean peekAbsolute(Arguments arguments)
		{
			return arguments.isAbsolute;
		}


		static boolean peekDisableUnzip(Arguments arguments)
		{
			return arguments.isDisableUnzip;
		}


		public String getType()
		{
			return type;
		}
	}


	/**
	 * Both messages are filled with the asset's link.
	 */
	private static final String ERROR_HASH_CODE = "File with URI \"%s\" failed to download, MD5 mismatch.";
	private static final String ERROR_NOT_FOUND = "File with URI \"%s\" unavailable for download (404).";

	/**
	 * Stored with the running result while the permission screen is shown.
	 */
	private static final int STATE_PERMISSION_REQUIRED = 1;

	/**
	 * Four-byte file headers compared with the first bytes of a download to decide whether to
	 * extract it.
	 */
	private static final byte[] ZIP_ARCHIVE = { 0x50, 0x4b, 0x03, 0x04 };
	private static final byte[] ZIP_ARCHIVE_EMPTY = { 0x50, 0x4b, 0x05, 0x06 };
	private static final byte[] ZIP_ARCHIVE_SPANNED = { 0x50, 0x4b, 0x07, 0x08 };

	private final Context context;

	TaskQueue queue;
	AppDownloadManager downloadManager;

	/**
	 * Set in execute and onSuccess, and read by isReentrant, getSuccessMessage and onSuccess.
	 */
	private boolean mIsDownloading;
	private boolean mIsExtracting;
	/**
	 * Lets the permission screen be shown at most once per instance; if permission is still
	 * missing after that, the action fails.
	 */
	private boolean mHasRequestedPermission;



	public DownloadFileAction(Context context,
							  TaskQueue queue,
							  AppDownloadManager downloadManager,
							  ActionModel actionModel,
							  Arguments arguments,
							  ActionCallback callback,
							  NetworkStatus networkManager)
	{
		super(actionModel, arguments, callback, networkManager);

		this.context = context;
		this.queue = queue;
		this.downloadManager = downloadManager;
	}


	/**
	 * Builds a format string with the positional arguments %1$s for the name, %2$s for the
	 * directory and %3$s for the downloaded file; the external-storage-root wording skips %2$s.
	 * For a relative directory "Docs" it yields: Downloaded "a.pdf" to subdirectory "Docs" of
	 * external storage, followed by the file path.
	 */
	private String getSuccessMessage()
	{
		Arguments arguments = getArguments();
		String directory = Arguments.peekDirectory(arguments);

		StringBuilder verb = new StringBuilder(mIsExtracting ? "Downloaded and extracted" : "Downloaded");

		if (Arguments.peekAbsolute(arguments) && !TextUtils.isEmpty(directory))
		{
			verb.append(" \"%1$s\" to path \"%2$s\".\n(%3$s)");
		}
		else if (!TextUtils.isEmpty(directory))
		{
			verb.append(" \"%1$s\" to subdirectory \"%2$s\" of external storage.\n(%3$s)");
		}
		else
		{
			verb.append(" \"%1$s\" to external storage.\n(%3$s)");
		}

		return verb.toString();
	}


	/**
	 * isAbsolute takes effect only with a non-empty directory; an empty or null directory always
	 * means the external storage root, which matches the wording of getSuccessMessage.
	 */
	private File getTargetDirectory(Arguments arguments)
	{
		String directory = Arguments.peekDirectory(arguments);

		if (Arguments.peekAbsolute(arguments) && !TextUtils.isEmpty(directory))
		{
			return new File(directory);
		}

		File externalDir = Environment.getExternalStorageDirectory();

		if (TextUtils.isEmpty(directory)) // may be null
		{
			return externalDir;
		}

		return new File(externalDir, directory);
	}


	/**
	 * @return true if the file should be extracted, false for any other file type.
	 */
	private boolean isZipArchive(File file)
	{
		// The extension test runs first, so files with those extensions are never opened.
		String extension = FileNames.getExtension(file.getName());

		// known file extensions that should not be extracted:
		// apk -> Android Package (APK)
		// jar -> Java Language Archives
		// obb -> Android Expansion Files
		if (StringUtils.equalsAny(extension, "apk", "jar", "obb"))
		{
			return false;
		}

		// look for file magic header ... ZIP is an easy format,
		// archive, empty and spanned are all we care currently:
		try (InputStream in = new FileInputStream(file))
		{
			// read may return fewer bytes than asked for, so the loop repeats until four bytes
			// arrive or the stream ends; a shorter file leaves the rest of the buffer at zero.
			int offs = 0, len, length = ZIP_ARCHIVE.length;

			byte[] buffer = new byte[length];

			while (offs < length && (len = in.read(buffer, offs, length - offs)) != -1)
			{
				offs += len;
			}

			return Arrays.equals(buffer, ZIP_ARCHIVE)
					|| Arrays.equals(buffer, ZIP_ARCHIVE_EMPTY)
					|| Arrays.equals(buffer, ZIP_ARCHIVE_SPANNED);
		}
		catch (FileNotFoundException e)
		{
			Logger2.error(e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Any read error treats the file as not an archive, so it is reported as a plain download.
		return false;
	}


	private ActionResult requestPermission()
	{
		if (mHasRequestedPermission)
		{
			// if permission was not granted by user the first time, fail the download action:
			return ActionResult.failure(503, "User denied permission to access device storage.");
		}

		// Set before the activity starts, so a later execute that still lacks the permission fails
		// with 503 instead of asking again.
		mHasRequestedPermission = true;

		final String writePermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

		PermissionActivity.startWithFlags(context,
				writePermission,
				ResourceIds.permissionTitleId,
				ResourceIds.permissionMessageId,
				ResourceIds.permissionButtonId);

		return ActionResult
				.running("Waiting for user permission to access device storage.")
				.setInternalState(STATE_PERMISSION_REQUIRED)
				// the user may take a while to grant the permission, so keep waiting:
				.setTimeout(30L, TimeUnit.MINUTES);
	}


	@Override
	protected String getHashCodeErrorMessage()
	{
		return String.format(ERROR_HASH_CODE, Arguments.peekFile(getArguments()).getLink());
	}


	@Override
	protected String getNotFoundErrorMessage()
	{
		return String.format(ERROR_NOT_FOUND, Arguments.peekFile(getArguments()).getLink());
	}


	@Override
	public boolean isReentrant()
	{
		// Returns false once a download has started or an extraction has been queued.
		return !mIsDownloading && !mIsExtracting;
	}


	@Override
	public void onFailure(Task3 task, DownloadError error)
	{
		// Maps the error through the shared rules in DownloadAction.
		onResult(createFailureResult(error));
	}


	@Override
	protected ActionResult execute(Arguments arguments) throws IOException
	{
		// do we have storage permission?
		if (!PermissionRequester.isPermissionGranted(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			return requestPermission();
		}

		String state = Environment.getExternalStorageState();

		// Any state other than mounted, such as read-only, fails with 500.
		if (!Objects.equals(state, Environment.MEDIA_MOUNTED))
		{
			return ActionResult.failure(500,
					String.format(Locale.ENGLISH,
					"Unable to download %s, external storage in state %s",
					Arguments.peekFile(arguments).getName(),
					state));
		}

		if (!networkManager.isNetworkConnected())
		{
			return ActionResult.pending("Device is offline");
		}

		File targetDirectory = getTargetDirectory(arguments);
		File targetFile = new File(targetDirectory, Arguments.peekFile(arguments).getName());

		// never write into the data directory
		String dataDirPath = Environment.getDataDirectory().getCanonicalPath();
		// Both sides use canonical paths, so a directory containing ".." or a symbolic link that
		// resolves into the data directory is caught too.
		if(targetFile.getCanonicalPath().startsWith(dataDirPath))
		{
			return ActionResult.failure(400, "Illegal target directory %s", targetDirectory);
		}

		// mkdirs also creates missing parent directories; an existing directory skips creation.
		boolean creationFailed = !targetDirectory.exists() && !targetDirectory.mkdirs();

		if (creationFailed)
		{
			return ActionResult.failure(503, "Unable to create target directory %s", targetDirectory);
		}

		// Set before the download starts, so isReentrant turns false right away.
		mIsDownloading = true;

		downloadManager.downloadCacheable(Arguments.peekFile(arguments), targetFile, Task3.asTaskCallback(this));

		return ActionResult.running("Downloading %s", targetFile);
	}


	@Override
	public void onSuccess(Task3 task, final File file)
	{
		// Built before mIsExtracting may change below. For an archive this text is discarded and
		// rebuilt on the next onSuccess call, where it reads "Downloaded and extracted".
		String successMessage = getSuccessMessage();

		Arguments arguments = getArguments();

		// extract ZIP archives before reporting success
		ActionResult result;

		// mIsExtracting keeps a second onSuccess call from extracting again; with disableUnzip
		// set, archives are left as they are.
		if (!mIsExtracting && !Arguments.peekDisableUnzip(arguments) && isZipArchive(file))
		{
			mIsExtracting = true;

			File targetDirectory = getTargetDirectory(arguments);

			ArchiveExtractor extractor = new ArchiveExtractor(file, targetDirectory, this);
			queue.enqueue(extractor);

			result = ActionResult.running("Extracting %s", file);
		}
		else
		{
			// The arguments follow getSuccessMessage's positions: asset name, directory, then the
			// file passed to this call.
			result =
					ActionResult.success(
							successMessage,
							Arguments.peekFile(arguments).getName(),
							Arguments.peekDirectory(arguments),
							file);
		}

		onResult(result);
	}
}
