package app.elrivio;

/**
 * Turns on the visit list's refresh spinner through the view's message queue.
 */
class ShowRefreshRunnable3 implements Runnable {
	final ListResultCallback owner;

    ShowRefreshRunnable3(ListResultCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        this.owner.owner.swipeRefresh.setRefreshing(true);
    }
}
