/*
 * onWork does nothing, so running this work only emits the stage events and a null result.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

public class DummyWork<Result> extends AbstractWork<Result> {

    public DummyWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected void onWork() {
        // do nothing
    }
}
