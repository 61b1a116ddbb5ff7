/*
 * Typed response whose payload is a ReviewWorkflow, supplied through BaseResponseOfT's generic
 * parameter.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.ReviewWorkflow;

public class ReviewWorkflowResponse extends BaseResponseOfT<ReviewWorkflow> {
}
