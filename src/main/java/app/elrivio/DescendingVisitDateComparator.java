/*
 * Orders claim records newest visit first by comparing the visit dates with the operands swapped.
 * Equal dates return 0, so their relative order depends on the sort that uses this.
 */
package app.elrivio;

import java.util.Comparator;

import com.zalratra.imedicare.model.ClaimRecord;

/**
 * Both records need a non-null visit date, or compareTo throws NullPointerException.
 */
class DescendingVisitDateComparator implements Comparator<ClaimRecord> {
	final ListResultCallback owner;

    DescendingVisitDateComparator(ListResultCallback callback) {
        this.owner = callback;
    }

    // newest visit date first
    @Override
    public int compare(ClaimRecord first, ClaimRecord second) {
        return second.getVisitDate().compareTo(first.getVisitDate());
    }
}
