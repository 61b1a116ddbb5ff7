package function;

/**
 * A check that a policy runs on a device policy object, such as whether Knox's Wi-Fi policy still
 * allows what a restriction denies.
 */
@FunctionalInterface
public interface PolicyFunction {

    Object apply(Object value);
}
