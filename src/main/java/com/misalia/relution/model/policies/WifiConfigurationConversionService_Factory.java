/*
 * Dagger Factory for WifiConfigurationConversionService: get() reads a FileCache from its provider
 * and passes it to the service constructor.
 */
package com.misalia.relution.model.policies;

import app.action.FileCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiConfigurationConversionService_Factory implements Factory<WifiConfigurationConversionService>
{
    /**
     * Held as a provider so each get() call reads the current FileCache.
     */
    private final Provider<FileCache> fileCacheProvider;

    public WifiConfigurationConversionService_Factory(Provider<FileCache> fileCacheProvider)
    {
        this.fileCacheProvider = fileCacheProvider;
    }

    public static WifiConfigurationConversionService_Factory create(Provider<FileCache> fileCacheProvider)
    {
        return new WifiConfigurationConversionService_Factory(fileCacheProvider);
    }

    /**
     * Builds a service directly from a ready FileCache, without the provider.
     */
    public static WifiConfigurationConversionService newInstance(FileCache fileCache)
    {
        return new WifiConfigurationConversionService(fileCache);
    }

    /**
     * Returns a new service on each call, since newInstance always constructs one.
     */
    @Override
    public WifiConfigurationConversionService get()
    {
        return newInstance(fileCacheProvider.get());
    }
}
