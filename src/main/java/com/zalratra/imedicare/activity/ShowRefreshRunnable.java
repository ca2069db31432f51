package com.zalratra.imedicare.activity;

/**
 * Posted to the refresh layout by BenefitDetailCallback.onCancel to show the spinner.
 */
class ShowRefreshRunnable implements Runnable {
    final BenefitDetailCallback owner;

    ShowRefreshRunnable(final BenefitDetailCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // onResult turns the spinner off again with setRefreshing(false).
        owner.activity.refreshLayout.setRefreshing(true);
    }
}
