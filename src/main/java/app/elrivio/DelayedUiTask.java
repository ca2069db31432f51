package app.elrivio;

import java.util.TimerTask;

class DelayedUiTask extends TimerTask {
    final VerifyOtpFragment fragment;

    DelayedUiTask(VerifyOtpFragment verifyOtpFragment) {
        this.fragment = verifyOtpFragment;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's thread, so the work is posted through
        // runOnUiThread; skipped when getActivity() returns null.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new CountdownTickRunnable(this));
        }
    }
}
