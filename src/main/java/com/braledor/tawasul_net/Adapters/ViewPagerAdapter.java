/*
 * Supplies a ViewPager with fragments kept in an in-memory list, in the order they were added, and
 * takes each tab title from a parallel list at the same position.
 */
package com.braledor.tawasul_net.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> FragmentsArray = new ArrayList<>();
    /**
     * getPageTitle reads this list at the same index as FragmentsArray, so the title at position n
     * is the n-th title added.
     */
    private final List<String> Tab_Titles = new ArrayList<>();


    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentsArray.get(position);
    }

    @Override
    public int getCount() {
        return FragmentsArray.size();
    }

    public void addFragment(Fragment fragment) {
        FragmentsArray.add(fragment);
    }

    public void addFragment(Fragment fragment, String title) {
        FragmentsArray.add(fragment);
        Tab_Titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Tab_Titles.get(position);
    }

}
