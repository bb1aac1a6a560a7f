/*
 * A compound work over a fixed list of API request works. The constructor copies the caller's list
 * into its own ArrayList, and onPrepareRequestWorkList returns that same copy each time.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SimpleCompoundWork<Result> extends AbstractApiCompoundWork<Result> {

    private final List<AbstractApiRequestWork> mWorkList;

    public SimpleCompoundWork(WorkEnvironment workEnvironment, List<? extends AbstractApiRequestWork> apiRequestWorkList) {
        super(workEnvironment);

        mWorkList = new ArrayList<>(apiRequestWorkList);
    }

    @Override
    protected final List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        return mWorkList;
    }
}
