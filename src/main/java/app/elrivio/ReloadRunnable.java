package app.elrivio;

class ReloadRunnable implements Runnable {
    final DelayedUiTask owner;

    ReloadRunnable(DelayedUiTask delayedUiTask) {
        this.owner = delayedUiTask;
    }

    @Override
    public void run() {
        // Reaches the fragment through the owning DelayedUiTask and runs one countdown tick.
        this.owner.fragment.tickCountdown();
    }
}
