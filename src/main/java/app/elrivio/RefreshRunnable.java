package app.elrivio;

class RefreshRunnable implements Runnable {
    final RecordListCallback outer;
    RefreshRunnable(RecordListCallback callback) { outer = callback; }

    @Override
    public void run() {
        // Posted from RecordListCallback.onCancel, so this runs later from the view's queue.
        outer.outer.swipeRefresh.setRefreshing(true);
    }
}
