package elterex;

import gui.ShowReport;

/**
 * Natural class task. Find out if a given selection of sounds is describable
 * with a selection of features that identifies them and no other sounds.
 */
public class DetectNaturalClass implements Runnable {

    /**
     * The inventory that we work in.
     */
    public BareFeatureList base;

    /**
     * We are trying to find a minimal restriction that restricts the
     * {@see target} symbols and no others.
     */
    BareFeatureList target;

    /**
     * The target sounds as a query result, so that they can be compared with the sounds selected by feature-values.
     */
    BareQueryResult targetQueryResult;

    /**
     * The lowest number of feature-values in a specification found so far, or -1 if none has been found yet.
     */
    int shortest = -1;

    /**
     * Filter the search. If boolean is true, only search for specifications not longer than the shortest one found.
     */
    boolean shortestOnly = false;

    /**
     * Boolean makes sure that the calculation can be interrupted, and that
     * when a task is interrupted it stops at some point.
     */
    public volatile boolean stillRunning;

    ShowReport reportReceiver;

    /**
     * Accumulator to be reported to {@see #reportReceiver} while running task
     */
    StringBuffer report;

    /**
     * Store current percentage of work done, so that incremental add can update progress bar
     */
    int progress;

    /**
     * Make task only look for results not longer than the shortest one (false by default).
     *
     * @param so true to skip specifications longer than the
     * shortest one found so far.
     */
    public void setShortestOnly(boolean so) {
        shortestOnly = so;
        shortest = -1;
    }

    /**
     * Does the task, reporting to the parent object.
     *
     * @param targetSounds the sounds to find a feature specification for.
     * @return true iff the sounds form a natural class in this inventory.
     */
    public boolean isNatural(BareFeatureList targetSounds) {
        progress = 0;
        report = new StringBuffer();
        targetQueryResult = new BareQueryResult(base);
        targetQueryResult.fromSymbols(targetSounds);

        boolean natural = false;

        BareFeatureList.PartialSymbol commons = targetSounds.commonFeaturesAsSymbol();
        // The common features are the narrowest candidate set. If even they select sounds outside
        // the target, no subset of them can work.
        if (isSufficientlyRestrictive(commons)) {

            // The search starts from the empty bottom, which is all sounds, and only ever adds the
            // common features.
            findRestrictionsBetween(base.new PartialSymbol(),
                    commons,
                    BareQueryResult.fullFrom(base), 0, 100);
            natural = true;
        } else {
            sendMessage("The sounds you have selected not definable with a feature matrix in this inventory.\n"
                    + "I found this out because the set of sounds defined by their common features\n\n"
                    + commons.toStringNamedRowed(5) + "\n\n"
                    + "contains other sounds as well:\n\n"
                    + base.pureQuery(commons).toStringLabels() + "\n\n");
        }
        
        putProgress(100);
        addToReport("\n\nDone.");
        
        return natural;
    }

    /**
     * Does the actual work. If the sounds of bottom lie within the target, bottom is reported as a specification.
     * Otherwise each candidate feature-value that narrows down the sounds of bottom is added to it,
     * and the search goes on recursively from each of the new bottoms.
     *
     * @param bottom the current feature-values, as AND-rule.
     * @param candidates the feature-values that may still be added to bottom.
     * @param bottomSounds the sounds selected by bottom.
     * @param fromProgress used to calculate progress. The progress goes from fromProgress to toProgress.
     * @param toProgress used to calculate progress.
     */
    void findRestrictionsBetween(BareFeatureList.PartialSymbol bottom,
            BareFeatureList.PartialSymbol candidates,
            BareQueryResult bottomSounds,
            double fromProgress, double toProgress) {

        if (!stillRunning) {
            return;
        }

        // Success means bottom selects nothing outside the target. No further values are added
        // beyond this point, so only minimal specifications are reported.
        if (targetQueryResult.contains(bottomSounds)) { //At this point, the target contains the sounds of bottom
            System.out.println("MINIMAL SPEC! " + bottom.toString());
            putProgress((int) toProgress);
            addSpecification(bottom);
            addToReport(bottom.toString());

            if (shortest == -1 || shortest > bottom.feature.length) {
                shortest = bottom.feature.length;
            }

            return;
        }

        // Uses >= because adding even one more value would make the spec longer than the best
        // found so far. This only prunes once a spec has been found, i.e. when shortest is above
        // -1.
        if (shortestOnly == true && shortest > -1 && bottom.feature.length >= shortest) {
            putProgress((int) toProgress);
            return;
        }

        FutureSearches future;

        System.out.println("\n====Ok, doing restrictions for" + bottom.toString());
        BareFeatureList.PartialSymbol newCandidates = candidates.getCopy(base);

        future = new FutureSearches();

        for (int i = 0; i < candidates.feature.length; i++) {
            BareFeatureList.PartialSymbol newBottom = bottom.getCopy(base);
            newBottom.addFeatureValue(candidates.feature[i], candidates.value[i]);

            BareQueryResult newBottomSounds = base.pureQuery(newBottom);

            // A value that does not narrow the set is removed from the candidates of every branch.
            if (newBottomSounds.contains(bottomSounds)) {
                newCandidates.removeFeature(candidates.feature[i]);
            } else {
                future.plan(newBottom, newBottomSounds, candidates.feature[i]);
            }
        }

        int workToBeDone = 0;

        // Unlike CalculateClassList, a branch's own feature is removed only after it has been
        // assigned. Each branch therefore keeps its own feature and excludes the features of the
        // branches before it.
        for (int i = 0; i < future.queries.length; i++) {
            future.queries[i].setCandidates(newCandidates);
            // Progress is weighted by candidate count, as in CalculateClassList.
            workToBeDone += newCandidates.feature.length;
            newCandidates = newCandidates.getCopy(base);
            newCandidates.removeFeature(future.queries[i].feature);
        }

        int workDone = 0;
        int oldWorkDone = 0;

        double progressPerWork = 0;
        if (workToBeDone > 0) {
            progressPerWork = (toProgress - fromProgress) / workToBeDone;
        }
        
        for (int i = 0; i < future.queries.length; i++) {
            oldWorkDone = workDone;
            workDone += future.queries[i].candidates.feature.length;
            findRestrictionsBetween(future.queries[i].featureValues,
                    future.queries[i].candidates,
                    future.queries[i].results,
                    fromProgress + oldWorkDone * progressPerWork, fromProgress + workDone * progressPerWork);
        }
    }

    /**
     * Very simple query: do the given feature-values select only sounds
     * from the current target?
     *
     * @param feats the given feature-values. Expecting identical to result of
     * {@link BareFeatureList#commonFeaturesAsSymbol()}.
     * @return true if the sounds selected by the feature-values are all in the target.
     */
    boolean isSufficientlyRestrictive(BareFeatureList.PartialSymbol feats) {
        System.out.println("== Checking whether the following feature-values specify the target symbols: ==\n "
                + feats.toStringNamed() + "");
        BareQueryResult classByFeatures = base.pureQuery(feats);
        if (targetQueryResult.contains(classByFeatures)) {
            addSpecification(feats);
            System.out.println("==> yes they do\n");
            return true;
        } else {
            System.out.println("==> no they don't\n");
            return false;
        }
    }

    public DetectNaturalClass(BareFeatureList b, BareFeatureList t) {
        base = b;
        target = t;
    }

    public void markStopped() {
        stillRunning = false;
    }

    public void run() {

        // Must be set before isNatural, or the search returns at once.
        stillRunning = true;
        isNatural(target);

        if (stillRunning) {
            reportReceiver.taskIsDone();
        } else {
            reportReceiver.taskInterrupted();
        }
    }

    public void setReportReceiver(ShowReport r) {
        reportReceiver = r;
    }
    
    /**
     * Only stores the value; progress is passed on to the receiver through addToReport.
     */
    public void putProgress(int p) {
        progress = p;
    }

    public void addSpecification(BareFeatureList.PartialSymbol s) {
        reportReceiver.specs.add(s);
    }

    public void sendMessage(String s) {
        reportReceiver.showMessage(s);
    }
    
    public void addToReport(String s) {
        report.append("\n" + s);
        reportReceiver.setReport(report.toString(),progress);
    }
}
