/*
 * Receives the visit list for ElrivioVisitFragment and updates its list, footer and date label. A
 * cancel posts a runnable that turns the swipe spinner on. A result turns the spinner off and
 * defers to showMigrationMessage when that returns true. Otherwise an error goes to the footer, or
 * the visits are shown sorted.
 */
package app.elrivio;

import java.util.Collections;
import java.util.LinkedHashMap;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.VisitHistoryCallback;

class ListResultCallback implements VisitHistoryCallback {
	final ElrivioVisitFragment owner;

    ListResultCallback(ElrivioVisitFragment fragment) {

        this.owner = fragment;

    }

    @Override
    public void onCancel() {

        // Posted to the refresh view's queue rather than set directly.
        this.owner.swipeRefresh.post(new VisitListRefreshRunnable(this));

    }

    @Override
    @SuppressWarnings("unchecked")
	public void onResult(Object result, String startDate, String endDate, ApiResult error) {

        this.owner.swipeRefresh.setRefreshing(false);

        if (error != null) {

            if (this.owner.showMigrationMessage()) {

                return;

            } else {

                String message = error.messages.get("Message");

                if (this.owner.visitList.getFooterViewsCount() == 0) {

                    this.owner.visitList.addFooterView(this.owner.footerView, null, false);

                }

                // A message of exactly "404" shows "Record not found."; any other message gets a
                // pull-to-refresh hint.
                if (message.equals("404")) {

                    this.owner.footerText.setText("Record not found.");

                } else {

                    this.owner.footerText.setText(message + "\n(Pull to refresh)");

                }

                this.owner.visits.clear();

                this.owner.visitAdapter.notifyDataSetChanged();

                return;

            }

        } else if (this.owner.showMigrationMessage()) {

            return;

        } else {

            this.owner.footerText.setText("");

            // The footer is removed only while the list is shown on screen.
            if (this.owner.visitList.isShown()) {

                this.owner.visitList.removeFooterView(this.owner.footerView);

            }

            this.owner.yearLabel.setText(startDate + " - " + endDate);

            this.owner.visits.clear();

            LinkedHashMap records = (LinkedHashMap)result;

            // Copies the records in map order; the sort below then puts them by descending visit
            // date.
            this.owner.visits.addAll(records.values());

            Collections.sort(this.owner.visits, new DescendingVisitDateComparator(this));

            this.owner.visitAdapter.notifyDataSetChanged();
        }
    }
}
