package app.elrivio;

import com.zalratra.imedicare.model.ClaimRecord;

import java.util.Comparator;

/**
 * Orders claim records by transaction number, highest first. For numbers 7, 12 and 9, sorting with
 * it gives 12, 9, 7.
 */
class DescendingTransactionNoComparator implements Comparator<ClaimRecord> {
    final RecordListCallback outer;

    DescendingTransactionNoComparator(RecordListCallback callback) { outer = callback; }

    @Override
    public int compare(ClaimRecord record1, ClaimRecord record2) {
        // Compares the transaction numbers with operands swapped, so the highest one sorts first.
        Integer first = Integer.valueOf(record1.getTransactionNo());
        Integer second = Integer.valueOf(record2.getTransactionNo());
        return second.compareTo(first);
    }
}
