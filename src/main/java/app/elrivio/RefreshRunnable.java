/*
 * Turns on the swipe refresh indicator of the callback's fragment; RecordListCallback posts this
 * to the view instead of calling it directly.
 */
package app.elrivio;

class RefreshRunnable implements Runnable {
    final RecordListCallback callback;
    RefreshRunnable(RecordListCallback callback) { this.callback = callback; }

    @Override
    public void run() {
        callback.fragment.swipeRefresh.setRefreshing(true);
    }
}
