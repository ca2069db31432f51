/*
 * Declares an empty package-private class with no members.
 */
package adapter;

class PlaceholderA {
}
