/*
 * Base for queued report jobs; a true execute result removes the job from the queue.
 */
package app.statistics;

public abstract class ReportTask {
    public ReportTask() {
    }

    public abstract boolean execute();
}
