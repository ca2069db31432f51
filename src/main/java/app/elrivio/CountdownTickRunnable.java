package app.elrivio;

/**
 * Wraps one countdown step as a Runnable so it can be posted or scheduled, while the step's own
 * logic stays in the fragment.
 */
class CountdownTickRunnable implements Runnable {
    final DelayedUiTask owner;

    CountdownTickRunnable(DelayedUiTask delayedUiTask) {
        this.owner = delayedUiTask;
    }

    @Override
    public void run() {
        // Reaches the fragment through the owning DelayedUiTask and runs one countdown tick.
        this.owner.fragment.tickCountdown();
    }
}
