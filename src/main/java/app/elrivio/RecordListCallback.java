/*
 * Drives the claim list's refresh indicator and contents from a record request. onCancel posts a
 * runnable that turns the indicator on through the view's message queue; onResult turns it off. On
 * error it shows an error footer and empties the list. On success it replaces the list with the
 * returned records in descending transaction order. When showMigrationMessage returns true,
 * neither branch touches the list.
 */
package app.elrivio;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.Collections;
import java.util.LinkedHashMap;

class RecordListCallback implements ResultCallback {
    final ElrivioFragment fragment;

    RecordListCallback(ElrivioFragment fragment) { this.fragment = fragment; }

    @Override
    public void onCancel() {
        fragment.swipeRefresh.post(new RefreshRunnable(this));
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        fragment.swipeRefresh.setRefreshing(false);

        if (error != null) {
            if (fragment.showMigrationMessage()) {
                return;
            }

            String message = error.messages.get("Message");

            // The footer is added only when none is present, so repeated errors do not stack
            // footers; the false flag makes it unselectable.
            if (fragment.recordList.getFooterViewsCount() == 0) {
                fragment.recordList.addFooterView(fragment.footerView, null, false);

            }

            // A message of exactly "404" becomes a not-found text; any other message is shown with
            // a hint to pull to refresh.
            if (message.equals("404")) {
                fragment.footerText.setText("Record not found.");


            } else {
                fragment.footerText.setText(message + "\n(Pull to refresh)");
            }
            // The records are cleared on error so no stale claims stay under the error footer.
            fragment.records.clear();
            fragment.recordAdapter.notifyDataSetChanged();

        } else if (!fragment.showMigrationMessage()) {

            ElrivioHolderFragment.canAddElrivio = true;

            try {
                fragment.footerText.setText("");

            } catch (Exception ignored) {

            }

            // The footer is removed only while the list is shown; otherwise it stays attached,
            // with its text already emptied above.
            if (fragment.recordList.isShown()) {
                fragment.recordList.removeFooterView(fragment.footerView);
            }

            fragment.records.clear();
            // Only the map's values are kept, then sorted by DescendingTransactionNoComparator so the highest
            // transaction number comes first.
            LinkedHashMap recordMap = (LinkedHashMap) result;

            fragment.records.addAll(recordMap.values());
            Collections.sort(fragment.records, new DescendingTransactionNoComparator(this));
            fragment.recordAdapter.notifyDataSetChanged();
        }
    }
}
