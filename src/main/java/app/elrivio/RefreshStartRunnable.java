/*
 * When run, turns on the refresh indicator of the receiver's fragment; ElriVioReceiver posts it
 * for beforeSend.
 */
package app.elrivio;

class RefreshStartRunnable implements Runnable {
    final ElriVioReceiver receiver;

    RefreshStartRunnable(ElriVioReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.fragment.swipeRefresh.setRefreshing(true);
    }
}
