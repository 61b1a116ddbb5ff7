/*
 * Predicate over a kiosk configuration that returns whether status bar expansion is allowed.
 * KioskManager checks it with a default of true. test casts its argument, so other types throw
 * ClassCastException. and, negate and or use the interface defaults.
 */
package app.action;

import com.misalia.relution.model.policies.KioskConfigurationService;

import java.util.function.Predicate;

public final class StatusBarExpansionAllowedPredicate implements Predicate {
    @Override // java.util.function.Predicate
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override // java.util.function.Predicate
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override // java.util.function.Predicate
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((KioskConfigurationService) obj).isStatusBarExpansionAllowed();
    }
}
