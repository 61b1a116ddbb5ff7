package app.collections;

import java.util.HashSet;
import java.util.Set;

public final class SetFactory {

    private SetFactory() {
    }

    /**
     * An empty mutable set sized for the expected number of elements.
     */
    public static <T> Set<T> createSet(int expectedSize) {
        return new HashSet<>(Math.max(16, (int) (expectedSize / 0.75f) + 1));
    }

    public static <T> Set<T> create(int expectedSize) {
        return createSet(expectedSize);
    }
}
