/*
 * Turns a menu item click into an activity launch: the item's id goes to RankingHost for the
 * provider's context and history file, and any intent it returns is started from that context.
 */
package com.mivorio.dev245803.app275736;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

/**
 * Starts the activity whose ranking index is the clicked item's id.
 */
final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    private final ShareActionProvider provider;

    MenuItemClickHandler(ShareActionProvider provider, byte ignored) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        RankingHost rankingHost =
                RankingHost.getInstance(provider.context, provider.historyFileName);
        Intent intent = rankingHost.chooseActivity(item.getItemId());
        // With no intent nothing starts, yet the click still counts as handled.
        if (intent != null) {
            provider.context.startActivity(intent);
        }
        return true;
    }
}
