package policy;

/**
 * What a screen that shows a policy hears while it is open.
 */
public interface PolicyMonitor {

    interface ChangeListener {

        /** The time left until the policy's next transition, once a second. */
        void onCountdownTick(long remaining);

        /** The policy's state has changed, such as when the countdown ran out. */
        void onPolicyChanged();
    }
}
