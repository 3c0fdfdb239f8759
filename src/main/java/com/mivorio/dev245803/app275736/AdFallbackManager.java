/*
 * Keeps up to eight ad network objects in static fields, so every instance shares them, and sends
 * the activity lifecycle calls attach, resume and pause to each one that is non-null. As the
 * AdFallbackListener, reset sets the shared fallback counter to zero. showNextFallback advances
 * that counter, scans the indices from it up to MAX_INDEX for a network to show, and shows any
 * network it picks in the container found from the given view. check only reads each network into
 * a local.
 */
package com.mivorio.dev245803.app275736;

import android.app.Activity;
import android.view.View;

/**
 * <p>
 *     Manage the ad networks that are used as fall backs.  The prioritization of the networks
 *     is set here.
 * </p>
 */
public final class AdFallbackManager implements AdFallbackListener {
    /**
     * Gates the LeadBolt branch in showNextFallback and the first argument of the static block.
     */
    private static final boolean leadBoltAllowed = false;
    private static final boolean verbose = false;

    /**
     * Static, so it is shared by every instance; reset writes 0 and showNextFallback adds 1 before
     * each scan.
     */
    private static int currentIndex = 0;
    private static int indexC = -1;
    private static int indexD = -1;
    private static int indexE = -1;
    private static int indexF = -1;
    private static int indexG = 0;
    private static int indexH = -1;
    private static int indexI = -1;
    private static int indexJ = -1;
    private static int indexK = -1;
    private static int indexL = -1;
    private static int indexM = -1;
    private static int indexN = -1;
    private static int indexO = -1;
    private static int indexP = -1;
    private static int indexQ = -1;
    private static int indexR = -1;

    private static final int MAX_INDEX;

    private static FirstAdNetwork firstNetwork;
    private static SecondAdNetwork secondNetwork;
    private static ThirdAdNetwork thirdNetwork;
    private static FourthAdNetwork fourthNetwork;
    private static LeadBoltAdNetwork leadBoltNetwork;
    private static SixthAdNetwork sixthNetwork;
    private static SeventhAdNetwork seventhNetwork;
    private static EighthAdNetwork eighthNetwork;
    private static boolean running = false;

    static {
        // MAX_INDEX comes out as 7 either way: false gives max(0, 7) = 7 and true gives max(1, 7)
        // = 7.
        int max = leadBoltAllowed ? 1 : 0;
        MAX_INDEX = Math.max(max, 7);
    }

    /**
     * Fields that are still null are skipped, so calling this before any network exists does
     * nothing; the calls go in field order, first to eighth.
     */
    static void attach(Activity activity) {
        if (null != firstNetwork) {
            firstNetwork.attach(activity);
        }

        if (null != secondNetwork) {
            secondNetwork.attach(activity);
        }

        if (null != thirdNetwork) {
            thirdNetwork.attach(activity);
        }

        if (null != fourthNetwork) {
            fourthNetwork.attach(activity);
        }

        if (null != leadBoltNetwork) {
            leadBoltNetwork.attach(activity);
        }

        if (null != sixthNetwork) {
            sixthNetwork.attach(activity);
        }

        if (null != seventhNetwork) {
            seventhNetwork.attach(activity);
        }

        if (null != eighthNetwork) {
            eighthNetwork.attach(activity);
        }
    }

    static void check() {
        if (null != firstNetwork) {
            FirstAdNetwork network = firstNetwork;
        }

        if (null != secondNetwork) {
            SecondAdNetwork network = secondNetwork;
        }

        if (null != thirdNetwork) {
            ThirdAdNetwork network = thirdNetwork;
        }

        if (null != fourthNetwork) {
            FourthAdNetwork network = fourthNetwork;
        }

        if (null != leadBoltNetwork) {
            LeadBoltAdNetwork network = leadBoltNetwork;
        }

        if (null != sixthNetwork) {
            SixthAdNetwork network = sixthNetwork;
        }

        if (null != seventhNetwork) {
            SeventhAdNetwork network = seventhNetwork;
        }

        if (null != eighthNetwork) {
            EighthAdNetwork network = eighthNetwork;
        }
    }

    /**
     * Same null-skipping walk as attach, in the same order.
     */
    static void resume(Activity activity) {
        if (null != firstNetwork) {
            firstNetwork.resume(activity);
        }

        if (null != secondNetwork) {
            secondNetwork.resume(activity);
        }

        if (null != thirdNetwork) {
            thirdNetwork.resume(activity);
        }

        if (null != fourthNetwork) {
            fourthNetwork.resume(activity);
        }

        if (null != leadBoltNetwork) {
            leadBoltNetwork.resume(activity);
        }

        if (null != sixthNetwork) {
            sixthNetwork.resume(activity);
        }

        if (null != seventhNetwork) {
            seventhNetwork.resume(activity);
        }

        if (null != eighthNetwork) {
            eighthNetwork.resume(activity);
        }
    }

    /**
     * Same null-skipping walk as resume, in the same order.
     */
    static void pause(Activity activity) {
        if (null != firstNetwork) {
            firstNetwork.pause(activity);
        }

        if (null != secondNetwork) {
            secondNetwork.pause(activity);
        }

        if (null != thirdNetwork) {
            thirdNetwork.pause(activity);
        }

        if (null != fourthNetwork) {
            fourthNetwork.pause(activity);
        }

        if (null != leadBoltNetwork) {
            leadBoltNetwork.pause(activity);
        }

        if (null != sixthNetwork) {
            sixthNetwork.pause(activity);
        }

        if (null != seventhNetwork) {
            seventhNetwork.pause(activity);
        }

        if (null != eighthNetwork) {
            eighthNetwork.pause(activity);
        }
    }

    /**
     * Set the current fallback index back to zero (0).
     */
    @Override
    public void reset() {
        String oldVal = Integer.toString(currentIndex);
        String newVal = Integer.toString(0);

        String reason = "resetting mCurrentFallbackIndex from " + oldVal + " to " + newVal;

        // Because the field is static, this restarts the sequence for all instances; the next
        // showNextFallback scans from 1.
        currentIndex = 0;
    }

    /**
     * <p>
     *     Show the next fallback ad network in the given view.
     * </p>
     * @param view the view the ad container is looked up from
     */
    @Override
    public void showNextFallback(View view) {
        // A null view leaves the counter untouched and shows nothing.
        if (null != view) {
            int index;

            // The counter moves before the scan, so after reset the first scan starts at 1 (0
            // becomes 1); it is not moved again to the index that gets picked.
            index = (currentIndex + 1);
            currentIndex = index;

            String start = "getNextFallbackNetwork starting from: " + index;

            AdNetwork nextNetwork = null;
            // The loop index is local, so the scan never writes currentIndex; it stops after index
            // 7 or as soon as a network is picked.
            for (index = currentIndex; index <= MAX_INDEX && null == nextNetwork; index++) {
                // Picks LeadBolt only when leadBoltAllowed is set and the loop index equals -1;
                // the instance is created lazily once and reused on later picks.
                if (leadBoltAllowed && (-1 == index)) {
                    if (null == leadBoltNetwork) {
                        leadBoltNetwork = new LeadBoltAdNetwork();
                    }

                    nextNetwork = leadBoltNetwork;
                    String chosen = "chose LeadBolt, index: " + index;
                }
            }

            if (null != nextNetwork) {
                // Before showing, the picked network gets this manager as its fallback listener
                // and is flagged as a fallback.
                nextNetwork.fallbackListener = this;
                nextNetwork.isFallback = true;
                // The view is replaced by the container looked up by the network's container id;
                // if none is found, nothing is shown.
                view = AdViews.findContainer(view, nextNetwork.getContainerId());
                if (null != view) {
                    nextNetwork.show(view);
                }
            }
        }
    }
}
