/*
 * Turns on the visit fragment's swipe refresh spinner; ListResultCallback posts it on cancel.
 */
package app.elrivio;

class VisitListRefreshRunnable implements Runnable {
	final ListResultCallback callback;

    VisitListRefreshRunnable(ListResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.owner.swipeRefresh.setRefreshing(true);
    }
}
