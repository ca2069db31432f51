/*
 * BenefitSchemeCallback.onCancel posts this runnable to turn on the benefit fragment's swipe
 * refresh indicator.
 */
package app.elrivio;

class SchemeDetailsRefreshRunnable implements Runnable {
    final BenefitSchemeCallback owner;

    SchemeDetailsRefreshRunnable(BenefitSchemeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.swipeRefresh.setRefreshing(true);
    }
}
