package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

/**
 * Runs a fixed number of works one after another on the same thread. Each step's work is made
 * from the previous one ({@link #onPrepareRequestWork}) and judged by {@link #onDoneRequestWork},
 * which also decides whether the sequence goes on.
 *
 * @param <Result> the result of the work
 */
public abstract class AbstractSequentialWork<Result> extends AbstractWork<Result> {

    /**
     * Kept so that onAborted can abort the step that is running. Null between runs.
     */
    private AbstractWork mCurrentWork;

    public AbstractSequentialWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    protected abstract int getWorkCount();

    /**
     * @return the work for this step, or null to end the sequence here
     */
    protected abstract AbstractWork onPrepareRequestWork(int workIndex, AbstractWork prevWork);

    /**
     * By default the sequence stops at the first work that failed, taking over its exception.
     *
     * @return true to go on with the next step
     */
    protected boolean onDoneRequestWork(int workIndex, AbstractWork currentWork) {
        if (currentWork.isWithException()) {
            setException(currentWork.getException());
            return false;
        }
        return true;
    }

    @Override
    protected void onWork() {
        // Success is set before any step runs. A failed step only adds its exception.
        setSuccess(true);
        AbstractWork prevWork = null;
        final int count = getWorkCount();
        // Abort is checked before each step. An abort during a step reaches the running work
        // through onAborted.
        for (int i = 0; i < count && !isAborted(); ++i) {
            final AbstractWork work = onPrepareRequestWork(i, prevWork);
            if (work == null) {
                break;
            }
            mCurrentWork = work;
            work.doWork();
            if (!onDoneRequestWork(i, work)) {
                break;
            }
            // Only a step that let the sequence go on becomes the previous work for the next step.
            prevWork = work;
        }
        mCurrentWork = null;
    }

    @Override
    protected void onAborted() {
        // Read once into a local, so the null set at the end of onWork cannot slip in between the
        // check and the call.
        final AbstractWork currentWork = mCurrentWork;
        if (currentWork != null) {
            currentWork.abort();
        }
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Result> workStatusHandler) {
        workStatusHandler.setResult(getResult());
    }
}
