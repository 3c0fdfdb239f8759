package com.mivorio.dev245803.app275736;

import android.content.Intent;

/**
 * Observer asked before a chosen activity is started; true means the choice is handled.
 */
public interface ShareHistoryObserver {
    boolean onChooseActivity(RankingHost host, Intent intent);
}
