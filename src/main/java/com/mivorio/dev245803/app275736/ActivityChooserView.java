/*
 * Shows the share actions that the RankingHost ranks: one button for the top-ranked activity and
 * an expand button that opens a popup with the rest. A click on the default button, or on a popup
 * row, becomes a host index that goes to chooseActivity(). Any Intent returned is started, and the
 * default button is then refreshed. The popup's appearance and its dismissal are both reported to
 * the ActionProvider through subUiVisibilityChanged. setDataModel and setProvider must be called
 * before showDefaultActionButton or any click, since those paths use both fields without checks.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.ActionProvider;

/**
 * Action view of the share provider: a button starting the top-ranked activity and an expand
 * button listing the other activities in a popup.
 */
final class ActivityChooserView extends LinearLayout
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {

    private final View defaultActivityButton;
    private final View expandActivitiesButton;
    /**
     * Holds the ranked activities; index 0 is the one shown on the default button.
     */
    private RankingHost rankingHost;
    private ActionProvider provider;
    private IcsListPopupWindow popup;
    /**
     * Host index of popup row 0. It is 1 while the default button is visible, so that activity is
     * not listed twice, and 0 when it is hidden.
     */
    private int firstListed;

    ActivityChooserView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        defaultActivityButton = findViewById(R.id.abs__default_activity_button);
        defaultActivityButton.setOnClickListener(this);
        expandActivitiesButton = findViewById(R.id.abs__expand_activities_button);
        expandActivitiesButton.setOnClickListener(this);
    }

    void setDataModel(RankingHost rankingHost) {
        this.rankingHost = rankingHost;
    }

    void setExpandActivityOverflowButtonDrawable(Drawable drawable) {
        ImageView image = (ImageView) expandActivitiesButton.findViewById(R.id.abs__image);
        image.setImageDrawable(drawable);
    }

    void setProvider(ActionProvider provider) {
        this.provider = provider;
    }

    /**
     * Shows the top-ranked activity on the default button, or hides it when there is none.
     */
    void showDefaultActionButton() {
        // With no activities there is nothing to show, so the button is taken out of the layout
        // rather than left with an old icon.
        if (rankingHost.getActivityCount() == 0) {
            defaultActivityButton.setVisibility(GONE);
            return;
        }
        PackageManager packageManager = getContext().getPackageManager();
        ResolveInfo activity = rankingHost.getActivity(0);
        ((ImageView) defaultActivityButton.findViewById(R.id.abs__image)).setImageDrawable(
                activity.loadIcon(packageManager));
        defaultActivityButton.setContentDescription(getContext().getString(
                R.string.abs__shareactionprovider_share_with_application,
                activity.loadLabel(packageManager)));
        defaultActivityButton.setVisibility(VISIBLE);
    }

    void setExpandActionButtonVisible() {
        expandActivitiesButton.setContentDescription(
                getContext().getString(R.string.abs__shareactionprovider_share_with));
        expandActivitiesButton.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == defaultActivityButton) {
            // The default button always stands for host index 0, so no offset applies.
            startChosenActivity(0);
            return;
        }
        // The popup lists the activities after the one on the default button.
        firstListed = defaultActivityButton.getVisibility() == VISIBLE ? 1 : 0;
        // getView sets the row's text and icon from the ResolveInfo's label and icon through
        // PackageManager, in place of the adapter's default text.
        ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(getContext(),
                android.R.layout.activity_list_item, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                PackageManager packageManager = getContext().getPackageManager();
                ResolveInfo activity = getItem(position);
                ((TextView) item.findViewById(android.R.id.text1)).setText(
                        activity.loadLabel(packageManager));
                ((ImageView) item.findViewById(android.R.id.icon)).setImageDrawable(
                        activity.loadIcon(packageManager));
                return item;
            }
        };
        // The list is copied once per click, so a popup already open keeps the order it was built
        // with.
        for (int i = firstListed; i < rankingHost.getActivityCount(); i++) {
            adapter.add(rankingHost.getActivity(i));
        }
        popup = new IcsListPopupWindow(getContext());
        popup.setAdapter(adapter);
        popup.setAnchorView(this);
        // The popup is half the display width; for example, 1080 px gives 540 px.
        popup.setContentWidth(getResources().getDisplayMetrics().widthPixels / 2);
        popup.setModal(true);
        popup.setOnItemClickListener(this);
        popup.setOnDismissListener(this);
        popup.show();
        // Pairs with onDismiss, which reports false when the popup closes.
        provider.subUiVisibilityChanged(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first fires onDismiss, so the provider hears that the popup closed before the
        // activity starts.
        popup.dismiss();
        // Converts the popup row back to a host index. For example, with the default button
        // visible, row 2 becomes index 3.
        startChosenActivity(firstListed + position);
    }

    @Override
    public void onDismiss() {
        provider.subUiVisibilityChanged(false);
    }

    private void startChosenActivity(int index) {
        Intent intent = rankingHost.chooseActivity(index);
        // A null intent starts nothing, but the default button is still refreshed below.
        if (intent != null) {
            getContext().startActivity(intent);
        }
        // Re-reads index 0, so the default button follows the host's order after the choice.
        showDefaultActionButton();
    }
}
