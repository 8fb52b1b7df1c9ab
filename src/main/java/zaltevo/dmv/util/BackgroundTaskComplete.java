package zaltevo.dmv.util;

/**
 * Told on the event thread how a BackgroundTask ended.
 */
public interface BackgroundTaskComplete
{
    /**
     * A task calls at most one of these, and only once.
     */
    void done();

    void handleException(Exception e);
}
