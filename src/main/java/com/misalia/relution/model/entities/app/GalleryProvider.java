package com.misalia.relution.model.entities.app;

/**
 * Gives indexed access to screenshots, with a count that bounds valid positions.
 */
public interface GalleryProvider {

	public String getScreenshot(final int position);
	public int getScreenshotCount();
}
