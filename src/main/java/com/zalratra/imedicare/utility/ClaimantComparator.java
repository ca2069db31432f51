package com.zalratra.imedicare.utility;

import com.zalratra.imedicare.model.FamilyMember2;

import java.util.Comparator;

/**
 * Orders claimants by member type, then by name. "All Claimants" has type 0, so it stays first,
 * ahead of the member (type 1) and the dependants (type 2).
 */
public class ClaimantComparator implements Comparator<FamilyMember2> {

    @Override
    public int compare(FamilyMember2 first, FamilyMember2 second) {
        if (first.getType() != second.getType()) {
            return first.getType() < second.getType() ? -1 : 1;
        }
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
