package workflow;

import com.misalia.relution.model.entities.app.ReviewWorkflow;

/**
 * The review workflow of the store's versions. This version fetches none from the server, so the
 * workflow is the empty, inactive one.
 */
public final class ReviewWorkflowSource {

    private static final ReviewWorkflowSource INSTANCE = new ReviewWorkflowSource();

    private ReviewWorkflowSource() {
    }

    public static ReviewWorkflowSource instance() {
        return INSTANCE;
    }

    public ReviewWorkflow workflow() {
        return ReviewWorkflow.empty();
    }
}
