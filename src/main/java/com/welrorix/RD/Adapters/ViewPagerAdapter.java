package com.welrorix.RD.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welrorix.RD.Fragments.JobFragment;

/**
 * Pager of job lists. The fragment is chosen only by position, never by title.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {


    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created


    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabsumb) {
        // Titles must hold at least NumbOfTabs entries, or getPageTitle goes out of bounds.
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;

    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {

        // Every position other than 0 gets "other", so a count above 2 repeats that list.
        if(position == 0) // if the position is 0 we are returning the First One in All first Tab
        {
            return JobFragment.newInstance("active" , "");
        }
        else             // As we are having 2 tabs if the position is not 0 it must be 1 so we are returning second tabs
        {
            return JobFragment.newInstance("other" , "");
        }

    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];

    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        // Taken from the constructor, not from Titles.length.
        return NumbOfTabs;
    }
}
