/*
 * Thin wrapper that hands a table, SQL and arguments straight to BriteDatabase.createQuery;
 * build() returns a new instance on every call.
 */
package com.zalvono.dschat.data.local;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.QueryObservable;

/**
 * Creates live queries that re-run whenever the given table changes.
 */
public class BriteQueryObservableFactory {

    private BriteQueryObservableFactory() {
    }

    public static BriteQueryObservableFactory build() {
        return new BriteQueryObservableFactory();
    }

    public QueryObservable createQuery(BriteDatabase db, String table, String sql, String... args) {
        // The table name decides which writes make the query run again.
        return db.createQuery(table, sql, args);
    }
}
