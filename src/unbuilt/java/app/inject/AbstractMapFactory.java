/*
 * Base for map factories that hold an unmodifiable view of a key-to-provider map. The builder
 * keeps insertion order in a LinkedHashMap. put rejects a null key or provider with a
 * NullPointerException whose message names the argument.
 */
package app.inject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class AbstractMapFactory implements Factory {
    private final Map entries;

    public abstract static class MapBuilder {

        final LinkedHashMap entries;

        MapBuilder(int i) {
            this.entries = Maps.newLinkedHashMap(i);
        }

        MapBuilder put(Object key, Provider provider) {
            this.entries.put(Preconditions.checkNotNull(key, "key"), Preconditions.checkNotNull(provider, "provider"));
            return this;
        }
    }

    AbstractMapFactory(Map map) {
        this.entries = Collections.unmodifiableMap(map);
    }

    final Map getEntries() {
        return this.entries;
    }
}
