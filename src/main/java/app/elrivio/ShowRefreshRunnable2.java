package app.elrivio;

/**
 * Posted from onCancel to turn on the refresh spinner via the view's queue.
 */
class ShowRefreshRunnable2 implements Runnable {
    final BenefitSchemeCallback owner;

    ShowRefreshRunnable2(BenefitSchemeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.swipeRefresh.setRefreshing(true);
    }
}
