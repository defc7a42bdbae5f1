/*
 * Shows a two-tab screen: a ViewPager whose adapter holds a daily-usage page and a payments page,
 * with a TabLayout bound to it for the tab titles. The shared ApiUtils.PAYLOAD is cleared before
 * either child page is created.
 */
package com.braledor.tawasul_net.Activities.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.braledor.tawasul_net.Adapters.ViewPagerAdapter;
import com.braledor.tawasul_net.NetworkService.ApiUtils;
import com.braledor.tawasul_net.R;

public class DataUsageFragment extends Fragment {


     TabLayout tabLayout;

     ViewPager viewPager;

     ViewPagerAdapter adapter;

    public DataUsageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_data_usage, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        // Bound before any adapter exists; the tabs are filled in when setAdapter runs below.
        tabLayout.setupWithViewPager(viewPager);

         // The child fragment manager is used because the pages are fragments nested inside this
         // one.
         adapter = new ViewPagerAdapter(getChildFragmentManager());

        ApiUtils.PAYLOAD = null;

        //make sure to add Fragments here to make it shown as Tabs
        adapter.addFragment(new DialyUsageFragment(), getString(R.string.data_usage));
        // Tab order follows the addFragment order: usage first, payments second.
        adapter.addFragment(new PaymentsFragment(), getString(R.string.payments));

        viewPager.setAdapter(adapter);

        return view;
    }

}
