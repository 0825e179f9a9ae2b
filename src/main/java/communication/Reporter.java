package communication;

/*
 * A generic interface for reporting
 *
 * The Statistics class uses this, possibly with data from
 * console or GUI.
 */

public interface Reporter {
    // report on a given string
    public void report(String message);

    // clear the report area
    public void clearReport();

    // put progress of the activity: 1-100%
    public void putProgress(int progress);

    // report that the activity is over.
    public void taskIsDone();

    // report that the activity has been interrupted
    public void taskInterrupted();
}
