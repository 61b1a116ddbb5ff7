package policy;

import android.os.CountDownTimer;

/**
 * Counts down to a policy's next transition, telling the listener the time left each second and
 * that the policy changed when the time is up.
 */
public class Countdown extends CountDownTimer {

    private final PolicyMonitor.ChangeListener listener;

    public Countdown(long remaining, PolicyMonitor.ChangeListener listener) {
        super(remaining, 1000L);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onCountdownTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onPolicyChanged();
    }
}
