package cache;

import com.misalia.relution.model.entities.mdm.Violation;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Keeps the last violation a policy computed and when, so that repeated reads within a short
 * window do not compute it again.
 */
public class ViolationTimeCache {
    private Violation violation;
    private long recordedAt;

    public synchronized void record(Violation violation) {
        this.violation = violation;
        this.recordedAt = System.currentTimeMillis();
    }

    /** The recorded violation while it is younger than the given age, else a new one, recorded. */
    public synchronized Violation getOrCompute(long maxAge, TimeUnit unit, Supplier<Violation> compute) {
        if (violation == null || System.currentTimeMillis() - recordedAt > unit.toMillis(maxAge)) {
            record(compute.get());
        }
        return violation;
    }
}
