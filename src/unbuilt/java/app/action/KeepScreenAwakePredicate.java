package app.action;

import com.misalia.relution.model.policies.KioskConfigurationService;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Used by KioskManager.isRunning, which returns false when kiosk mode is off. test casts its
 * argument, so any other type throws ClassCastException.
 */
public final class KeepScreenAwakePredicate implements Predicate {
    @Override // java.util.function.Predicate
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override // java.util.function.Predicate
    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    @Override // java.util.function.Predicate
    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((KioskConfigurationService) obj).isKeepScreenAwakeIfCharging();
    }
}
