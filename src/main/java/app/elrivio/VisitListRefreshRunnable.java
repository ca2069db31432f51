package app.elrivio;

/**
 * Turns on the visit list's refresh spinner through the view's message queue.
 */
class VisitListRefreshRunnable implements Runnable {
	final ListResultCallback owner;

    VisitListRefreshRunnable(ListResultCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        this.owner.owner.swipeRefresh.setRefreshing(true);
    }
}
