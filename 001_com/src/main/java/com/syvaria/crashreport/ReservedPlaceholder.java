package com.syvaria.crashreport;

/**
 * Declares an empty package-private class with no members.
 */
class ReservedPlaceholder {
}
