/*
 * Empty package-private class with no fields or methods.
 */
package com.zalratra.imedicare.model;

class Placeholder {
}
