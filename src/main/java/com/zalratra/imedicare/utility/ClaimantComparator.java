/*
 * Comparator that sorts family members for the claimant list.
 */
package com.zalratra.imedicare.utility;

import com.zalratra.imedicare.model.FamilyMember;

import java.util.Comparator;

/**
 * Orders claimants by member type, then by name. "All Claimants" has type 0, so it stays first,
 * ahead of the member (type 1) and the dependants (type 2).
 */
public class ClaimantComparator implements Comparator<FamilyMember> {

    @Override
    public int compare(FamilyMember first, FamilyMember second) {
        if (first.getType() != second.getType()) {
            // The lower type comes first, and names are compared only within the same type.
            return first.getType() < second.getType() ? -1 : 1;
        }
        // Case is ignored, so "alice" sorts before "Bob".
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
