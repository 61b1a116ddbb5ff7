/*
 * Factory whose get returns the same unmodifiable map of keys to providers, without calling any
 * provider. It is built through builder.
 */
package app.inject;

import app.launcher.LauncherProvider;

import java.util.Map;

public final class MapFactory extends AbstractMapFactory implements LauncherProvider {

    public static final class MapFactoryBuilder extends AbstractMapFactory.MapBuilder {
        public MapFactory build() {
            return new MapFactory(this.entries);
        }

        private MapFactoryBuilder(int i) {
            super(i);
        }

        /**
         * Delegates to put and returns this builder type, so calls can be chained.
         */
        public MapFactoryBuilder add(Object key, Provider provider) {
            super.put(key, provider);
            return this;
        }
    }

    public static MapFactoryBuilder builder(int i) {
        return new MapFactoryBuilder(i);
    }

    @Override // javax.inject.Provider
    public Map get() {
        return getEntries();
    }

    private MapFactory(Map map) {
        super(map);
    }
}
