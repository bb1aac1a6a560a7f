package com.zalvono.dschat.util

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap

object SortUtil {
    /**
     * Concurrent sort shall only depend on (only) the first entry [key].
     * Then, other entries sort together with [key] and the items are binding.
     * [key] should not be null, otherwise [NullPointerException]
     * All [lists] should NOT empty.
     * All [lists] should be same size, otherwise [IllegalArgumentException]
     *
     * Example:
     * val key = mutableListOf<Int>(3,2,1)
     * val s1 = mutableListOf<T>("3B","2B","1B")
     * val s2 = mutableListOf<T>("3A","2A","1A")
     * SortUtil.concurrentSort(key, s1, s2)
     * key    = {1,2,3}
     * s1     = {"1B","2B","3B"}
     * s2     = {"1A","2A","3A"}
     *
     * @param key the key of lists [key].
     * @param lists other list for sorting with [key].
     */
    @JvmStatic
    fun <T : Comparable<T>> concurrentSort(key: List<T>?, vararg lists: MutableList<*>) {
        // The size check below throws IllegalArgumentException before any list is changed.
        if (key == null) {
            throw NullPointerException("key cannot be null.")
        }

        // assert all lists are the same size
        for (lst in lists) {
            require(lst.size == key.size) { "all lists must be the same size" }
        }

        // if there are less than two entities, no sort required
        if (key.size < 2) {
            return
        }

        // create a list of indices and sort them based on the values of the
        // [key]
        val indices = (0 until key.size).toMutableList()
        // Indices come out in key order, e.g. key {3,2,1} gives {2,1,0}.
        indices.sortWith { o1, o2 -> key[o1].compareTo(key[o2]) }

        // create a mapping that allows sorting of the other lists
        val mapping = HashMap<Int, Int>(indices.size)
        val lho = ArrayList<Int>(indices.size)
        val rho = ArrayList<Int>(indices.size)
        for (i in 0 until key.size) {
            val index = indices[i]
            // the while loop is necessary for mappings that contain a chain like a -> b -> c
            var to = index
            // Earlier swaps may have moved the wanted item; following the chain finds where it now
            // sits.
            while (i != to && mapping.containsKey(to)) {
                // The map always holds the key it was just checked for, so this early return is
                // not reached.
                to = mapping[to] ?: return
            }
            lho.add(i)
            rho.add(to)
            mapping[i] = to
        }

        // sort each list, so they match [key]
        for (lst in lists) {
            // Replaying the same swap list on every list keeps their items aligned with each
            // other.
            for (i in 0 until lst.size) {
                Collections.swap(lst, lho[i], rho[i])
            }
        }
    }

    /**
     * Moves the [kSize] smallest objects in [elements] into the first [kSize] positions of [elements].
     * The order of the remaining elements is arbitrary.
     *
     * @param selector Comparable, generating function from one element.
     * @param elements elements to be sorted.
     * @param kSize k items to be sorted.
     */
    @JvmStatic
    fun <T, R : Comparable<R>> kSmallerQuickSelect(selector: (T) -> R, elements: MutableList<T>, kSize: Int = elements.size) {
        // Same as the comparator overload, ordering by the selector's values ascending.
        Comparator { o: T, o1: T ->
            SortOrder.Ascending.compareOrder(selector(o), selector(o1))
        }.let {
            kSmallerQuickSelect(it, elements, kSize)
        }
    }

    /**
     * Moves the [kSize] smallest objects in [elements] into the first [kSize] positions of [elements].
     * The order of the remaining elements is arbitrary.
     *
     * @param comparator Comparator<T>.
     * @param elements elements to be sorted.
     * @param kSize k items to be sorted.
     */
    @JvmStatic
    fun <T> kSmallerQuickSelect(comparator: Comparator<T>, elements: MutableList<T>, kSize: Int = elements.size) {
        // An empty list or kSize above the size leaves elements unchanged; kSize 0 or less is not
        // rejected here.
        if (elements.isEmpty() || kSize > elements.size) return

        kSmallerQuickSelectImpl(comparator, elements, 0, elements.size - 1, kSize)
    }

    private fun <T> kSmallerQuickSelectImpl(
            comparator: Comparator<T>,
            elements: MutableList<T>,
            numLeft: Int,
            numRight: Int,
            kSize: Int) {

        val pivotPosition = partition(comparator, elements, numLeft, numRight)
        // length is the number to left of pivot + 1 for the pivot itself
        val length = pivotPosition - numLeft + 1

        // length counts the elements up to and including the pivot; when it equals kSize the first
        // kSize items are already the smallest.
        if (length < kSize) {
            // go right
            kSmallerQuickSelectImpl(comparator, elements, pivotPosition + 1, numRight, kSize - length)
        } else if (length > kSize) {
            // go left
            kSmallerQuickSelectImpl(comparator, elements, numLeft, pivotPosition - 1, kSize)
        }
    }

    /**
     * @param comparator Sort function
     * @param elements elements to be sorted.
     * @param numLeft the index lef to insert pivot.
     * @param numRight the index right for pivot.
     * @return This Element becomes pivot and others are sorted into lesser (left) and greater (right)
     */
    private fun <T> partition(comparator: Comparator<T>, elements: MutableList<T>, numLeft: Int, numRight: Int): Int {
        // Lomuto partition with the last element as pivot; items equal to the pivot go left.
        val pivot = elements[numRight]
        var left = numLeft
        var right = numLeft

        while (right < numRight) {
            if (comparator.compare(elements[right], pivot) <= 0) {
                Collections.swap(elements, left, right)
                left++
            }
            right++
        }

        // The pivot moves to the boundary, so everything before left compares no greater than it.
        Collections.swap(elements, left, numRight)

        return left
    }
}
