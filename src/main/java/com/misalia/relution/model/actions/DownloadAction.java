/*
 * Shared base for actions that download content. It turns a DownloadError into an ActionResult and
 * handles downloads that cannot be parsed. Subclasses supply the not-found and hash-mismatch
 * messages. Network state is checked first, so any failure while offline stays pending.
 */
package com.misalia.relution.model.actions;

import app.backoff.BackOffPolicy;

import app.device.NetworkStatus;
import app.packages.ErrorMatcher;

import com.misalia.io.InvalidHashCodeException;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.threading.DownloadError;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

abstract class DownloadAction<T> extends Action<T>
{
	private static final String ERROR_PARSE_FILE = "Unable to parse the downloaded file, it may be corrupt and has been deleted. Please retry the action (%s).";

	protected final NetworkStatus networkManager;


	DownloadAction(ActionModel actionModel,
					T arguments,
					ActionCallback callback,
					NetworkStatus networkManager)
	{
		super(actionModel, arguments, callback);

		this.networkManager = networkManager;
	}


	protected abstract String getNotFoundErrorMessage();


	protected abstract String getHashCodeErrorMessage();


	/**
	 * The tests run in order and the first match wins. A hash mismatch returns 422 with a
	 * 10-minute interval, randomization 0.5 and 5 retries. Any other error returns 404 with an
	 * interval that doubles from 10 minutes up to a 30-minute cap, giving 10, 20, 30, 30 minutes
	 * before randomization, for up to 10 retries.
	 */
	ActionResult createFailureResult(DownloadError error)
	{
		// is it network problems?
		if (!networkManager.isNetworkConnected())
		{
			return ActionResult.pending("Device is offline");
		}

		// is it a security problem?
		if (ErrorMatcher.hasCause(error.getError(), SecurityException.class))
		{
			// A security error gets no back-off policy of its own.
			return ActionResult.failure(
					400,
					error.getError().getMessage());
		}

		// is it a file not found?
		if (ErrorMatcher.hasCause(error.getError(), FileNotFoundException.class))
		{
			return ActionResult.failure(
					404,
					getNotFoundErrorMessage());
		}

		// is it an invalid hash code?
		if (ErrorMatcher.hasCause(error.getError(), InvalidHashCodeException.class))
		{
			BackOffPolicy backOff = new BackOffPolicy()
					.setInitialInterval(10, TimeUnit.MINUTES)
					.setRandomization(.5f)
					.setMaxRetries(5);

			return ActionResult
					.failure(422, getHashCodeErrorMessage())
					.setBackOffPolicy(backOff);
		}

		// for other errors, retry with back off:
		BackOffPolicy backOff = new BackOffPolicy()
				.setInitialInterval(10, TimeUnit.MINUTES)
				.setRandomization(.5f)
				.setMaxInterval(30, TimeUnit.MINUTES)
				.setMultiplier(2f)
				.setMaxRetries(10);

		return ActionResult
				.failure(404, error.getError())
				.setBackOffPolicy(backOff);
	}


	/**
	 * Deletes the file first so a retry cannot reuse the same damaged file, then allows up to 5
	 * retries starting at 10 minutes.
	 */
	ActionResult failPackageParseError(File file)
	{
		// probably a corrupted download: discard the file and retry the action.
		FileUtils.deleteQuietly(file);

		BackOffPolicy backOff = new BackOffPolicy()
				.setInitialInterval(10, TimeUnit.MINUTES)
				.setRandomization(.5f)
				.setMaxRetries(5);

		return ActionResult.failure(500, getParseErrorMessage(file)).setBackOffPolicy(backOff);
	}


	/**
	 * A null file is allowed and shown as placeholder text.
	 */
	protected String getParseErrorMessage(File file)
	{
		return String.format(
				ERROR_PARSE_FILE, file != null ? file.getAbsolutePath() : "Path is NULL");
	}
}
