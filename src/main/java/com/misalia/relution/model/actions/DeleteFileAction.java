/*
 * Deletes a file or directory named by its arguments, resolving a relative path against external
 * storage, and reports the outcome with an HTTP-like status code. A directory is deleted only when
 * force is set.
 */
package com.misalia.relution.model.actions;

import app.action.ActionArguments;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.ActionModel;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class DeleteFileAction extends Action<DeleteFileAction.Arguments>
{
	/**
	 * Gson fills these fields from the JSON keys force, isAbsolute, path and type.
	 */
	public static class Arguments implements ActionArguments
	{
		@Expose
		@SerializedName("force")
		private boolean isForced;

		@Expose
		@SerializedName("isAbsolute")
		private boolean isAbsolute;

		@Expose
		@SerializedName("path")
		private String path;

		@Expose
		@SerializedName("type")
		private String type;


		public String getPath()
		{
			return path;
		}


		public String getType()
		{
			return type;
		}


		public boolean isAbsolute()
		{
			return isAbsolute;
		}


		public boolean isForced()
		{
			return isForced;
		}
	}


	public DeleteFileAction(ActionModel actionModel, Arguments arguments, ActionCallback callback)
	{
		super(actionModel, arguments, callback);
	}


	/**
	 * An absolute path is used as given. Otherwise the path is resolved under external storage,
	 * and an empty or null path yields the external storage directory itself.
	 */
	private File getTargetFile(Arguments arguments)
	{
		if (arguments.isAbsolute())
		{
			return new File(arguments.getPath());
		}
		else
		{
			File externalDir = Environment.getExternalStorageDirectory();

			if (TextUtils.isEmpty(arguments.getPath()))
			{
				return externalDir;
			}
			else
			{
				return new File(externalDir, arguments.getPath());
			}
		}
	}


	@Override
	protected ActionResult execute(Arguments arguments)
	{
		File targetFile = getTargetFile(arguments);
		// Captured before deletion, because after a successful delete isDirectory would report
		// false and the message would say file.
		boolean isDirectory = targetFile.isDirectory();

		if (!targetFile.exists())
		{
			return ActionResult.failure(
					404,
					"Unable to delete \"%s\", the specified path does not exist",
					targetFile.getAbsolutePath());
		}

		// A refused directory gets status 404, the same status as a missing path.
		if (isDirectory && !arguments.isForced())
		{
			return ActionResult.failure(
					404,
					"Refusing to delete \"%s\", the path specifies a directory and force is false",
					targetFile.getAbsolutePath());
		}

		// deleteQuietly removes a directory together with its contents and returns false instead
		// of throwing on failure.
		if (FileUtils.deleteQuietly(targetFile))
		{
			return ActionResult.success("The %s \"%s\" has been deleted.",
					isDirectory ? "directory" : "file",
					targetFile.getAbsolutePath());
		}

		return ActionResult.failure(
				500,
				"Unable to delete %s \"%s\", unknown error",
				isDirectory ? "directory" : "file",
				targetFile.getAbsolutePath());
	}
}
