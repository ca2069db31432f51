/*
 * Runnable that BenefitBalanceCallback posts to turn on the owning activity's swipe-refresh
 * indicator.
 */
package com.zalratra.imedicare.activity;

class SwipeRefreshStarter implements Runnable {
    final BenefitBalanceCallback owner;

    SwipeRefreshStarter(BenefitBalanceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.refreshLayout.setRefreshing(true);
    }
}
