package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

/**
 * This is a provider for a share action. It is responsible for creating views
 * that enable data sharing and also to show a sub menu with sharing options
 * if the hosting items demands it, usually located in the Action Bar.
 */
public class ShareActionProvider
        extends ActionProvider {

    /**
     * The maximal number of items shown in the sub-menu.
     */
    private int maxVisibleActivities = 4;

    /**
     * Listener for the event of selecting a share target.
     */
    ShareHistoryListener historyListener;

    /**
     * Observer for the event of changing the model content.
     */
    private ShareHistoryObserver historyObserver;

    /**
     * The default name for storing share history.
     */
    String historyFileName = "share_history.xml";

    /**
     * Context for accessing resources.
     */
    final Context context;

    /**
     * Kept to resolve the theme, resources, strings and package manager on each call.
     */
    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateActionView() {
        // The ranking host is looked up by the current historyFileName, so changing the name
        // redirects every later call to another history.
        RankingHost rankingHost = RankingHost.getInstance(context, historyFileName);
        ActivityChooserView activityChooserView = new ActivityChooserView(context);
        activityChooserView.setDataModel(rankingHost);

        TypedValue outTypedValue = new TypedValue();
        // The theme must define actionModeShareDrawable; otherwise resourceId stays 0 and
        // getDrawable throws Resources.NotFoundException.
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, outTypedValue, true);

        Drawable expandActivityOverflowButtonDrawable = context.getResources().getDrawable(
                outTypedValue.resourceId);
        activityChooserView.setExpandActivityOverflowButtonDrawable(
                expandActivityOverflowButtonDrawable);
        activityChooserView.setProvider(this);

        activityChooserView.showDefaultActionButton();
        activityChooserView.setExpandActionButtonVisible();

        return activityChooserView;
    }

    /**
     * Sets an intent with information about the share action.
     *
     * @param shareIntent The share intent.
     */
    public final void setShareIntent(Intent shareIntent) {
        RankingHost rankingHost = RankingHost.getInstance(context, historyFileName);
        rankingHost.setIntent(shareIntent);
    }

    /**
     * Sets the file name of a share history file to keep track of the share activity choice.
     *
     * @param shareHistoryFileName The history file name.
     */
    public final void setShareHistoryFileName(String shareHistoryFileName) {
        // The observer is registered only when a listener is already set; it is created once and
        // reused for later file names.
        historyFileName = shareHistoryFileName;
        if (historyListener != null) {
            if (historyObserver == null) {
                historyObserver = new ShareHistoryObserverImpl(this, (byte) 0);
            }
            RankingHost rankingHost = RankingHost.getInstance(context, historyFileName);
            rankingHost.registerObserver(historyObserver);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasSubMenu() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Clear since the order of items may change.
        subMenu.clear();

        RankingHost rankingHost = RankingHost.getInstance(context, historyFileName);

        PackageManager packageManager = context.getPackageManager();

        final int activityCount = rankingHost.getActivityCount();
        // Example: 6 ranked activities and a limit of 4 give 4 direct entries plus a "see all"
        // submenu listing all 6.
        final int maxActivityCount = Math.min(activityCount, maxVisibleActivities);
        for (int i = 0; i < maxActivityCount; i++) {
            ResolveInfo activity = rankingHost.getActivity(i);
            // Item id and order equal the ranking index i.
            subMenu.add(0, i, i, activity.loadLabel(packageManager))
                    .setIcon(activity.loadIcon(packageManager)).setOnMenuItemClickListener(
                    itemClickHandler);
        }

        if (maxActivityCount < activityCount) {
            // Id and order maxActivityCount place "see all" after the direct entries.
            SubMenu expandedSubMenu = subMenu.addSubMenu(0, maxActivityCount, maxActivityCount,
                    context.getString(R.string.abs__activity_chooser_view_see_all));
            // The expanded list repeats the top entries, reusing ids 0 to activityCount - 1.
            for (int i = 0; i < activityCount; i++) {
                ResolveInfo activity = rankingHost.getActivity(i);
                expandedSubMenu.add(0, i, i, activity.loadLabel(packageManager))
                        .setIcon(activity.loadIcon(packageManager)).setOnMenuItemClickListener(
                        itemClickHandler);
            }
        }
    }

    /**
     * Click listener for menu items.
     */
    private final MenuItemClickHandler itemClickHandler = new MenuItemClickHandler(this, (byte) 0);
}
