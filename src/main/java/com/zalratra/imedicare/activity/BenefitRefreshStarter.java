/*
 * Runnable that BenefitBalanceListCallback posts to turn on the owning activity's swipe-refresh
 * indicator.
 */
package com.zalratra.imedicare.activity;

class BenefitRefreshStarter implements Runnable {
    final BenefitBalanceListCallback owner;

    BenefitRefreshStarter(BenefitBalanceListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.refreshLayout.setRefreshing(true);
    }
}
