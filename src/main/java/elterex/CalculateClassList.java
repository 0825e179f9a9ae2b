package elterex;

import gui.ShowClassList;

/**
 * Task for listing all the classes of sounds in an inventory that can be defined by some combination of feature-values.
 */
public class CalculateClassList implements Runnable {

    /**
     * The inventory we are working on.
     */
    public BareFeatureList base;

    History history;

    /**
     * Boolean makes sure that the calculation can be interrupted, and that
     * when a task is interrupted it stops at some point.
     */
    volatile boolean stillRunning;

    ShowClassList reportReceiver;

    /**
     * Accumulator to be reported to {@see #reportReceiver} while running task
     */
    StringBuffer report = new StringBuffer();

    int progress;

    /**
     * Constructor for this task.
     * @param b the inventory that this task should work on.
     */
    public CalculateClassList(BareFeatureList b) {
        base = b;
    }

    /**
     * Start whole operation. It starts with an empty bottom symbol, which selects all sounds,
     * and the maximal symbol of the inventory as the candidate feature-values.
     */
    public void initiate() {
        history = new History();

        // The empty bottom selects every sound and the maximal symbol offers every feature-value
        // as a candidate. Progress runs from 0 to 100.
        findClassesBetween(base.new PartialSymbol(),
                base.getMaximalSymbol(),
                BareQueryResult.fullFrom(base),
                0,
                100);
    }

    /**
     * Core processing loop.
     * Reports the class defined by the current bottom symbol, then adds each of the candidate feature-values to the bottom.
     * If the resulting class is smaller than the current one, not empty and not found before, a search below it is planned;
     * otherwise the feature-value is dropped from the candidates.
     * Then it steps down into each of the planned classes.
     * @param bottom the current bottom symbol, as AND-rule.
     * @param top the candidate rules to be added to this bottom. Symbol interpreted as OR-list.
     * @param bottomSelections the sounds that are contained within the class defined by bottom, prepared as QueryResult.
     * @param minProgress used to calculate progress. The progress goes from minProgress to maxProgress.
     * @param maxProgress used to calculate progress.
     */
    public void findClassesBetween(BareFeatureList.PartialSymbol bottom,
            BareFeatureList.PartialSymbol top, BareQueryResult bottomSelections,
            double minProgress, double maxProgress) {

        // Checked on entry to each recursive call, so markStopped takes effect at the next call,
        // not in the middle of one.
        if (!stillRunning) {
            return;
        }

        // The current class is reported before its subclasses, so the parent always appears before
        // its children.
        addSpecification(bottom, bottomSelections);

        FutureSearches future = new FutureSearches();
        BareFeatureList.PartialSymbol newTop = top.getCopy(base);

        for (int i = 0; i < top.feature.length; i++) {
            BareFeatureList.PartialSymbol newBottom = bottom.getCopy(base);
            newBottom.addFeatureValue(top.feature[i], top.value[i]);

            BareQueryResult newBottomSounds = base.pureQuery(newBottom);

            // A value is dropped if it does not shrink the class (the new set still contains the
            // old one), if it empties the class, or if the class was already found by another
            // path.
            if (newBottomSounds.contains(bottomSelections) || newBottomSounds.isNotEmpty() != true || history.haventGotItYet(newBottomSounds) != true) {
                newTop.removeFeatureValue(top.feature[i], top.value[i]);
            } else {
                future.plan(newBottom, newBottomSounds, top.feature[i]);
                // Recorded at planning time, so sibling candidates that yield the same class are
                // dropped at once, before the recursion.
                history.add(newBottomSounds);
            }
        }
        int workToBeDone = 0;

        // Each planned query gets the surviving candidates minus its own feature and every feature
        // planned before it. This way later branches never retry feature combinations that an
        // earlier branch already covers.
        for (int i = 0; i < future.queries.length; i++) {
            newTop.removeFeature(future.queries[i].feature);
            future.queries[i].setCandidates(newTop);
            // Work is weighted by how many candidates each branch carries, e.g. 3 branches with 4,
            // 3 and 2 candidates split the range 9 ways.
            workToBeDone += newTop.feature.length;
            newTop = newTop.getCopy(base);
        }

        int workDone = 0;
        int oldWorkDone = 0;

        double progressPerWork = 0;
        if (workToBeDone > 0) {
            progressPerWork = (maxProgress - minProgress) / workToBeDone;

        }

        for (int i = 0; i < future.queries.length; i++) {
            oldWorkDone = workDone;
            workDone += future.queries[i].candidates.feature.length;
            findClassesBetween(future.queries[i].featureValues, future.queries[i].candidates,
                    future.queries[i].results, minProgress + oldWorkDone * progressPerWork, minProgress + workDone * progressPerWork);
        }
        
        // Always ends at maxProgress, even when there were no branches or the run was interrupted
        // below.
        putProgress((int)maxProgress);
    }

    /**
     * We keep a list of classes that have already been found. This is used to prevent duplicates.
     */
    class History {

        BareQueryResult[] classes = new BareQueryResult[0];

        void add(BareQueryResult res) {
            BareQueryResult[] update = new BareQueryResult[classes.length + 1];
            for (int i = 0; i < classes.length; i++) {
                update[i] = classes[i];
            }
            update[classes.length] = res;
            classes = update;
        }

        boolean haventGotItYet(BareQueryResult res) {
            boolean got = false;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].isEqualTo(res)) {
                    got = true;
                }
            }
            return got != true;
        }
    }

    /**
     * Mark the task as stopped, so that it can be interrupted.
     */
    public void markStopped() {
        stillRunning = false;
    }

    /**
     * Kicks off the task. Calls {@link #initiate()} and then when that is done or interrupted notifies the
     * {@link ShowClassList}.
     */
    public void run() {
        // Must be set before initiate(), or findClassesBetween returns immediately.
        stillRunning = true;

        initiate();

        if (stillRunning) {
            reportReceiver.taskIsDone();
        } else {
            reportReceiver.taskInterrupted();
        }
    }

    /**
     * Set the object to which to report.
     * @param r the reporting object which shows the class list.
     */
    public void setReportReceiver(ShowClassList r) {
        reportReceiver = r;
    }

    /**
     * Report current percentage progress to the reporting object, in order to update the progress bar.
     * @param p a percentage of completed work.
     */
    public void putProgress(int p) {
        progress = p;
        reportReceiver.putProgress(p);
    }

    /**
     * Report a class as found.
     * @param s the feature-values that define the class.
     * @param res the QueryResult that lists all the sounds in the class.
     */
    public void addSpecification(BareFeatureList.PartialSymbol s, BareQueryResult res) {
        reportReceiver.specs.add(s, res.toStringLabels());
    }

    public void sendMessage(String s) {
        reportReceiver.showMessage(s);
    }

    public void addToReport(String s) {
        report.append("\n" + s);
        reportReceiver.setReport(report.toString(),progress);
    }
}
