/*
 * Runnable that turns on the swipe-refresh indicator of the screen held by its PageRefreshCallback
 * when it runs.
 */
package app.elrivio;

class SetRefreshingRunnable implements Runnable {
	final PageRefreshCallback callback;

	@Override
	public void run() {
		this.callback.screen.swipeRefresh.setRefreshing(true);
	}

	SetRefreshingRunnable(PageRefreshCallback callback) {
		this.callback = callback;
	}
}
