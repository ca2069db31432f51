package app.elrivio;

class ReloadRunnable implements Runnable {
    final DelayedUiTask owner;

    ReloadRunnable(DelayedUiTask delayedUiTask) {
        this.owner = delayedUiTask;
    }

    @Override
    public void run() {
        // Reaches the fragment through the owning DelayedUiTask and only shows the warning.
        this.owner.fragment.showPermissionWarning();
    }
}
