package events;

/**
 * Posted when the state of the policy with the given configuration uuid has changed.
 */
public class PolicyEvent {
    public final String policyUuid;

    public PolicyEvent(String policyUuid) {
        this.policyUuid = policyUuid;
    }
}
