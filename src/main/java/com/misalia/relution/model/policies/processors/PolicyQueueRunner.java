package com.misalia.relution.model.policies.processors;

import app.action.PolicyProcessor;
import app.logging.Logger2;
import app.util.Stopwatch;

import com.misalia.relution.model.policies.PolicyService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One queued policy run: takes the step of its factory on each service in the given order and
 * reports the run's time to the listener once every service has completed its step.
 */
public class PolicyQueueRunner extends Task {

    private final PolicyRunnerFactory factory;
    private final List<PolicyService> services;
    private final PolicyProcessor.PolicyRunListener listener;
    private final Stopwatch stopwatch = new Stopwatch();

    public PolicyQueueRunner(PolicyRunnerFactory factory, List<PolicyService> services,
            PolicyProcessor.PolicyRunListener listener) {
        this.factory = factory;
        this.services = new ArrayList<>(services);
        this.listener = listener;
    }

    public int size() {
        return services.size();
    }

    private void onStepCompleted(AtomicInteger remaining) {
        if (remaining.decrementAndGet() == 0) {
            stopwatch.stop();
            if (listener != null) {
                listener.onPolicyRunFinished(stopwatch);
            }
        }
    }

    @Override
    protected DownloadError execute() {
        stopwatch.start();
        // One count more than there are services, released after the loop, so an empty run and
        // steps that complete at once still finish exactly once.
        AtomicInteger remaining = new AtomicInteger(services.size() + 1);
        for (PolicyService service : services) {
            try {
                factory.run(service, policyService -> onStepCompleted(remaining));
            } catch (RuntimeException e) {
                Logger2.error(e, "Policy run failed on %s", service);
                onStepCompleted(remaining);
            }
        }
        onStepCompleted(remaining);
        return DownloadError.success();
    }

    @Override
    public String toString() {
        return "PolicyQueueRunner{" + services.size() + " configurations}";
    }
}
