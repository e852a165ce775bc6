/*
 * Pager adapter over caller-supplied fragment and title lists. Pages are never destroyed, and
 * every page counts as changed on notifyDataSetChanged, so after the fragments list is replaced,
 * instantiateItem swaps in the new fragment wherever the kept one no longer matches.
 */
package com.drasadex.library.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class SearchViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> titles;
    List<Fragment> fragments;

    public SearchViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // Only the current page's fragment is resumed; the others stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as changed, so the pager asks instantiateItem again after
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A kept page that is no longer the list's fragment at this position is removed, so the
        // base adapter clears its slot and adds the list's fragment.
        Object object = super.instantiateItem(container, position);
        // Identity comparison: the kept page is reused only if it is the same fragment object the
        // list now holds at this position.
        if (object == fragments.get(position)) return object;
        // The base destroyItem removes the stale fragment and clears its slot, so the following
        // call adds the list's fragment.
        super.destroyItem(container, position, object);
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are kept instead of being removed
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With titles set, the list must be at least as long as fragments, or get throws for
        // higher positions; without titles, the base class supplies the title.
        if(titles!=null&&titles.size()>0){
            return titles.get(position);
        }else {
            return super.getPageTitle(position);
        }
    }

}
