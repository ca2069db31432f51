/*
 * Holds one constant: the text used when family members cannot be retrieved.
 */
package app.elrivio;

/**
 * Fixed texts of the eClaims screens.
 */
final class ElriVioMessages {
    static final String GET_FAMILY_ERROR = "Unable to retrieve family members.";
}
