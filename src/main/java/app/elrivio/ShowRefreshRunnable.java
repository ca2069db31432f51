/*
 * When run, turns on the swipe-refresh indicator of the fragment held by an ElrivioListCallback.
 */
package app.elrivio;

class ShowRefreshRunnable implements Runnable {
	final ElrivioListCallback task;
	
	ShowRefreshRunnable(final ElrivioListCallback task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.fragment.swipeRefresh.setRefreshing(true);
	}
}
