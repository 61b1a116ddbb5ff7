package app.events;

/**
 * Posted when the policy manager has finished a compliance check.
 */
public class ComplianceCheckFinishedEvent {
}
