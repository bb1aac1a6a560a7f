package androidx.core.app;

/**
 * A JobIntentService whose work queue survives the SecurityException that the platform's
 * JobParameters.dequeueWork() throws when a job was already cancelled; such work is dropped
 * instead of crashing the process. It lives in this package to reach the package-private queue.
 */
public abstract class SynoSafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            // A null item ends JobIntentService's work loop as if the queue were empty, so the
            // cancelled job's remaining work is dropped.
            return null;
        }
    }
}
