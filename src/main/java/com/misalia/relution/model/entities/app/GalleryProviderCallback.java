package com.misalia.relution.model.entities.app;

/**
 * Receives a loaded gallery provider, or a notice that none is available.
 */
public interface GalleryProviderCallback {

	public void onGalleryProviderLoaded(final GalleryProvider provider);
	public void onGalleryProviderUnavailable();
}
