/*
 * Binds tabs to pages in setViewPager, which drops earlier tabs, adds a PageListener to the pager
 * and builds one tab view per adapter page. For that reason setCustomTabView and
 * setDistributeEvenly must be called before it. PageListener passes scroll positions to the inner
 * TabStrip, which only stores the position and offset and redraws. The indicator appears only once
 * a TabColorizer is set. A tap on a tab goes through ViewPager.setCurrentItem, so it reaches the
 * same onPageSelected path as a swipe.
 */
package com.welrorix.RD.Tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrorix.RD.DataBase.MySharedPreference;

/**
 * Tab strip over a ViewPager: one tab per page showing the page title, a tap selects the page,
 * and a bar under the selected tab follows the scrolling. On every page change the selected tab
 * is stored and "sliding_tab" is broadcast locally, which the job lists listen for.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int INDICATOR_HEIGHT_DIPS = 3;

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    /**
     * Created in the constructor and added as the scroll view's only child; it is the single
     * parent of every tab view.
     */
    private final TabStrip tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width, so evenly distributed tabs share all of it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Each tab is inflated from layoutResId and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        // A null pager leaves the strip empty and adds no listener.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            if (distributeEvenly) {
                // Width 0 with weight 1 makes the LinearLayout split its width equally among the
                // tabs. The cast holds because inflating with tabStrip as root gives the view
                // LinearLayout params.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            tabTitleView.setText(adapter.getPageTitle(i));

            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Only the pager's current page is marked selected, so the tabs' selected state is
            // right before any page change arrives.
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
        // Puts the indicator under the current tab with no offset, since no scroll callback has
        // come yet.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips positions that have no tab view.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            // getLeft is the tab's x inside the strip, which is the scroll offset that brings the
            // tab to the left edge. It is null when the position has no tab.
            View selectedTab = tabStrip.getChildAt(position);
            if (selectedTab != null) {
                smoothScrollTo(selectedTab.getLeft(), 0);
            }
            // Resets the offset to 0 so the indicator sits fully under the selected tab.
            tabStrip.onViewPagerPageChanged(position, 0f);

            // Stored first: the receivers read the selected tab from the preferences.
            MySharedPreference.setSelectedTab(position, getContext());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("sliding_tab"));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected one, moved by the scroll offset
     * toward the next tab.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;
        TabColorizer colorizer;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns it back on so the indicator is
            // painted.
            setWillNotDraw(false);
            // Converts dips to pixels and truncates: 3 dips at density 1.5 give 4 pixels (4.5 cut
            // to 4).
            indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn while no colorizer is set or while the selected position has no
            // child.
            View selectedTitle = getChildAt(selectedPosition);
            if (selectedTitle == null || colorizer == null) {
                return;
            }
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            View nextTitle = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && nextTitle != null) {
                // Interpolates linearly between the current and the next tab's edges. With offset
                // 0.25, current left 0 and next left 200, the left edge is 0.25*200 + 0.75*0 = 50.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
            }
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            // Fills the bottom indicatorHeight pixels of the strip between the interpolated edges.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
