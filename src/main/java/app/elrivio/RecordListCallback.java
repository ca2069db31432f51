package app.elrivio;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.Collections;
import java.util.LinkedHashMap;

class RecordListCallback implements ResultCallback {
    final ElrivioFragment outer;

    RecordListCallback(ElrivioFragment fragment) { outer = fragment; }

    @Override
    public void onCancel() {
        // Starts the refresh indicator through the view's queue; the first line of onResult turns
        // it off again.
        outer.swipeRefresh.post(new RefreshRunnable(this));
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        outer.swipeRefresh.setRefreshing(false);

        if (error != null) {
            // When the migration message is shown it takes over, and the footer and list are left
            // as they are.
            if (outer.showMigrationMessage()) {
                return;
            }

            String str = error.messages.get("Message");

            // The count check adds the footer only once, so repeated errors do not stack footers.
            if (outer.recordList.getFooterViewsCount() == 0) {
                outer.recordList.addFooterView(outer.footerView, null, false);

            }

            // A "404" message means no records rather than a failure, so no pull-to-refresh hint
            // is shown.
            if (str.equals("404")) {
                outer.footerText.setText("Record not found.");


            } else {
                outer.footerText.setText(str + "\n(Pull to refresh)");
            }
            outer.records.clear();
            outer.recordAdapter.notifyDataSetChanged();

        } else if (!outer.showMigrationMessage()) {

            // A successful load allows adding eclaims from the holder fragment.
            ElrivioHolderFragment.canAddElrivio = true;

            try {
                outer.footerText.setText("");

            } catch (Exception ignored) {

            }

            if (outer.recordList.isShown()) {
                outer.recordList.removeFooterView(outer.footerView);
            }

            outer.records.clear();
            // Only the map's values are kept, then sorted by DescendingTransactionNoComparator so the highest
            // transaction number comes first.
            LinkedHashMap recordMap = (LinkedHashMap) result;

            outer.records.addAll(recordMap.values());
            Collections.sort(outer.records, new DescendingTransactionNoComparator(this));
            outer.recordAdapter.notifyDataSetChanged();
        }
    }
}
