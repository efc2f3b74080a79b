// Stand-in for AHBottomNavigation, AndroidX fork (com.vbytsyuk.ahbottomnavigation), not served here:
// a row of tabs (icon, title, badge) that reports tab selection to its listener.
package com.vbytsyuk.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int accentColor = Color.BLUE;
    private int inactiveColor = Color.GRAY;
    private int currentItem = 0;
    private OnTabSelectedListener listener;

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public TitleState getTitleState() { return titleState; }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refresh();
    }

    public int getAccentColor() { return accentColor; }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        refresh();
    }

    public int getInactiveColor() { return inactiveColor; }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        refresh();
    }

    public void addItem(AHBottomNavigationItem item) {
        final int position = items.size();
        items.add(item);
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.drawableRes);
        TextView title = new TextView(getContext());
        title.setText(item.title);
        TextView badge = new TextView(getContext());
        badge.setVisibility(GONE);
        tab.addView(badge);
        tab.addView(icon);
        tab.addView(title);
        tab.setOnClickListener(v -> setCurrentItem(position));
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titles.add(title);
        badges.add(badge);
        refresh();
    }

    public int getItemsCount() { return items.size(); }

    /** An empty text hides the badge of the tab at [position]. */
    public void setNotification(String text, int position) {
        TextView badge = badges.get(position);
        badge.setText(text);
        badge.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) { this.listener = listener; }

    public int getCurrentItem() { return currentItem; }

    /** Selects the tab when the listener accepts it; re-selecting the current tab tells the listener so. */
    public void setCurrentItem(int position) {
        // A position past the last tab is still passed to the listener and stored as current in
        // this stub, unlike the library, which logs a warning and leaves the selection unchanged.
        boolean wasSelected = position == currentItem;
        if (listener == null || listener.onTabSelected(position, wasSelected)) {
            currentItem = position;
            refresh();
        }
    }

    private void refresh() {
        for (int i = 0; i < titles.size(); i++) {
            TextView title = titles.get(i);
            title.setTextColor(i == currentItem ? accentColor : inactiveColor);
            boolean shown = titleState == TitleState.ALWAYS_SHOW
                    || (titleState == TitleState.SHOW_WHEN_ACTIVE && i == currentItem);
            title.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
