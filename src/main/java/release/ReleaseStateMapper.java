package release;

import java.util.Arrays;
import java.util.List;

/**
 * The release state a store version moves to, in the order DEVELOPMENT, REVIEW, RELEASE:
 * approving moves it one state on, rejecting one state back. Other states stay as they are.
 */
public final class ReleaseStateMapper {

    private static final List<String> ORDER = Arrays.asList("DEVELOPMENT", "REVIEW", "RELEASE");

    private ReleaseStateMapper() {
    }

    public static String forApprove(String releaseState) {
        int index = ORDER.indexOf(releaseState);
        return index < 0 || index == ORDER.size() - 1 ? releaseState : ORDER.get(index + 1);
    }

    public static String forReject(String releaseState) {
        int index = ORDER.indexOf(releaseState);
        return index <= 0 ? releaseState : ORDER.get(index - 1);
    }
}
