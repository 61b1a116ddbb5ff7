package permissions;

import com.misalia.relution.model.entities.StoreData;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The release states of store versions that the signed-in user may see. The server already answers
 * with what the user may see, so all requested states are allowed until restricted.
 */
public class ComplianceState2 {

    private final Set<String> releaseStates = new LinkedHashSet<>(Arrays.asList("RELEASE", "REVIEW", "DEVELOPMENT"));

    public synchronized void setReleaseStates(final Collection<String> states) {
        releaseStates.clear();
        releaseStates.addAll(states);
    }

    public synchronized void applyTo(final StoreData data) {
        data.retainReleaseStates(releaseStates);
    }
}
