/*
 * Collects one or more exceptions raised by a unit of work, and treats the first list entry as the
 * primary exception. Nested WorkExceptions can be unwrapped to the first real cause.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions;

import java.util.ArrayList;
import java.util.List;

public class WorkException extends Exception {
    private Exception mException;
    private List<Exception> mExceptionList;
    private boolean mIsStopWhenError;

    public WorkException(Exception e) {
        mException = e;
        // With a single exception, the list holds just that exception and mIsStopWhenError stays
        // false.
        mExceptionList = new ArrayList<>();
        mExceptionList.add(e);
    }

    public WorkException(List<Exception> exceptionList, boolean isStopWhenError) {
        // The caller's list is copied, and get(0) throws IndexOutOfBoundsException when that list
        // is empty.
        mExceptionList = new ArrayList<>(exceptionList);

        mException = mExceptionList.get(0);
        mIsStopWhenError = isStopWhenError;
    }

    public Exception getException() {
        return mException;
    }

    /**
     * Follows the first entry through nested WorkExceptions. For example,
     * Work(Work(SocketException)) yields the SocketException.
     */
    public Exception getFirstNonWorkException() {
        Exception first = mExceptionList.get(0);
        while (first instanceof WorkException) {
            first = ((WorkException) first).getExceptionList().get(0);
        }
        return first;
    }

    public List<Exception> getExceptionList() {
        return mExceptionList;
    }

    public boolean isStopWhenError() {
        return mIsStopWhenError;
    }
}
