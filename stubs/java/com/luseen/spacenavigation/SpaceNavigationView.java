/*
 * Stand-in for the com.luseen.spacenavigation bottom bar, which the registry does not serve:
 * a row of items, split to the left and right of a round centre button, built in code.
 */
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item views are built when the bar is attached, since items are added after inflation. The
 * selected index is that of an item, or CENTRE when the selectable centre button was tapped.
 */
public class SpaceNavigationView extends LinearLayout {

    private static final int CENTRE = -1;
    private static final String KEY_SELECTED = "spaceNavigationSelected";
    private static final String CENTRE_LABEL = "Kalender";
    private static final int ACTIVE_COLOR = 0xFF1565C0;
    private static final int INACTIVE_COLOR = 0xFF9E9E9E;
    private static final int CENTRE_IDLE_COLOR = 0xFF757575;

    private final List<SpaceItem> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private TextView centreButton;
    private SpaceOnClickListener listener;
    private int selected = 0;
    private boolean iconOnly;
    private boolean centreSelectable;
    private int centreActiveBackground = ACTIVE_COLOR;
    private int centreActiveText = Color.WHITE;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public void initWithSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt(KEY_SELECTED, 0);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SELECTED, selected);
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        if (isAttachedToWindow()) {
            build();
        }
    }

    /** No badge is ever shown on this bar, so there is no badge text to shorten. */
    public void shouldShowFullBadgeText(boolean showFullText) {
    }

    public void showIconOnly() {
        iconOnly = true;
        if (isAttachedToWindow()) {
            build();
        }
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    public void setCentreButtonSelectable(boolean selectable) {
        centreSelectable = selectable;
    }

    /**
     * The library tints the centre button's icon while it is active, but this stub's centre button
     * has no icon, so the colour goes to the label text of the selected centre button instead.
     */
    public void setActiveCentreButtonIconColor(int color) {
        centreActiveText = color;
        showSelection();
    }

    /**
     * The library's method sets the ripple colour of its centre button, but this stub draws no
     * ripple and uses the colour as the fill of the centre circle while it is selected, so a
     * selectable centre button turns this colour once tapped.
     */
    public void setCentreButtonRippleColor(int color) {
        centreActiveBackground = color;
        showSelection();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (centreButton == null) {
            build();
        }
    }

    private void build() {
        removeAllViews();
        itemViews.clear();
        int left = items.size() / 2;
        for (int i = 0; i < items.size(); i++) {
            if (i == left) {
                addCentreButton();
            }
            addItemView(i);
        }
        if (items.size() == left) {
            addCentreButton();
        }
        showSelection();
    }

    private void addItemView(final int index) {
        final SpaceItem item = items.get(index);
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(8), 0, dp(8));
        view.setContentDescription(item.getItemName());
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.getItemIcon());
        view.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(getContext());
        name.setText(item.getItemName());
        name.setVisibility(iconOnly ? GONE : VISIBLE);
        view.addView(name);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == index) {
                    if (listener != null) {
                        listener.onItemReselected(index, item.getItemName());
                    }
                    return;
                }
                selected = index;
                showSelection();
                if (listener != null) {
                    listener.onItemClick(index, item.getItemName());
                }
            }
        });
        itemViews.add(view);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void addCentreButton() {
        centreButton = new TextView(getContext());
        // The library's centre button shows an icon, while this stub shows a round text view with
        // this fixed label.
        centreButton.setText(CENTRE_LABEL);
        centreButton.setContentDescription(CENTRE_LABEL);
        centreButton.setGravity(Gravity.CENTER);
        centreButton.setTextSize(11);
        centreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCentreButtonClick();
                }
                if (centreSelectable) {
                    selected = CENTRE;
                    showSelection();
                }
            }
        });
        LayoutParams params = new LayoutParams(dp(64), dp(64));
        params.setMargins(dp(8), dp(4), dp(8), dp(4));
        addView(centreButton, params);
    }

    /** Tints the selected item or the centre button apart from the others. */
    private void showSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            LinearLayout view = (LinearLayout) itemViews.get(i);
            int color = i == selected ? ACTIVE_COLOR : INACTIVE_COLOR;
            ((ImageView) view.getChildAt(0)).setColorFilter(color);
            ((TextView) view.getChildAt(1)).setTextColor(color);
            view.setSelected(i == selected);
        }
        if (centreButton != null) {
            boolean active = selected == CENTRE;
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(active ? centreActiveBackground : CENTRE_IDLE_COLOR);
            centreButton.setBackground(circle);
            centreButton.setTextColor(active ? centreActiveText : Color.WHITE);
            centreButton.setSelected(active);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
