/*
 * VisitReceiver posts this runnable on a "beforeSend" broadcast to show the visit fragment's swipe
 * refresh indicator.
 */
package app.elrivio;

class ShowVisitRefreshRunnable implements Runnable {
    final VisitReceiver owner;

    ShowVisitRefreshRunnable(VisitReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.swipeRefresh.setRefreshing(true);
    }
}
