package com.zalvono.dschat.util

enum class SortOrder {
    Ascending,
    Descending;

    /**
     * Compares two objects [T].
     * @param left first object [T]
     * @param right second object [T]
     * @return 0 if 2 objects are equal
     *         negative number if [left] is less than [right]
     *         positive number if [left] is greater than [right]
     */
    fun <T : Comparable<T>> compareOrder(left: T, right: T) = when (this) {
        // Descending swaps the operands rather than negating, so a result of Int.MIN_VALUE cannot
        // overflow.
        Ascending -> left.compareTo(right)
        Descending -> right.compareTo(left)
    }

}
