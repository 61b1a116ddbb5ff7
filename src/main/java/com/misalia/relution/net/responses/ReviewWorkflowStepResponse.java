/*
 * Typed response whose payload is a ReviewWorkflowStep, supplied through BaseResponseOfT's generic
 * parameter.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.ReviewWorkflowStep;

public class ReviewWorkflowStepResponse extends BaseResponseOfT<ReviewWorkflowStep> {
}
