package com.mivorio.dev245803.app275736;

import android.content.Intent;

/**
 * Listener told when the user picks a share target.
 */
public interface ShareHistoryListener {
    boolean onShareTargetSelected(ShareActionProvider source, Intent intent);
}
