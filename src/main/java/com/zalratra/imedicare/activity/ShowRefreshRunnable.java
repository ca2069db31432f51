package com.zalratra.imedicare.activity;

/**
 * Posted to the refresh layout by BenefitBalanceCallback2.onCancel to show the spinner.
 */
class ShowRefreshRunnable implements Runnable {
    final BenefitBalanceCallback2 owner;

    ShowRefreshRunnable(final BenefitBalanceCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // onResult turns the spinner off again with setRefreshing(false).
        owner.activity.refreshLayout.setRefreshing(true);
    }
}
