/*
 * Holds three final values. equals compares each slot with the null-tolerant ObjectsCompat.equals,
 * and hashCode hashes the same three slots, so equal triples hash alike.
 */
package com.zalvono.dschat.util;

import androidx.core.util.ObjectsCompat;

/**
 * Three values passed on together, like androidx Pair.
 */
public class Triple<F, S, T> {

    public final F first;
    public final S second;
    public final T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof ignores type arguments, so two triples with equal values are equal whatever
        // their declared generic types.
        if (!(o instanceof Triple)) {
            return false;
        }
        Triple<?, ?, ?> t = (Triple<?, ?, ?>) o;
        return ObjectsCompat.equals(t.first, first) && ObjectsCompat.equals(t.second, second)
                && ObjectsCompat.equals(t.third, third);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(first, second, third);
    }

    @Override
    public String toString() {
        return "Triple{" + first + " " + second + " " + third + "}";
    }
}
