/*
 * Drives a ViewPager's fragment pages in batches. startUpdate checks the container id, and
 * instantiateItem and destroyItem add, attach or detach fragments on one shared transaction that
 * opens lazily. finishUpdate commits that transaction and runs it at once, and setPrimaryItem
 * moves the menu and user-visible flags to the front page. Tags are built from the container id
 * and getItemId, so a page maps to the same tag every time. saveState keeps nothing, because the
 * fragments themselves stay in the FragmentManager.
 */
package com.norneno.presentation.feature.main.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.presentation.base.fragment.BaseMainFragment;

/**
 * Pager adapter for framework fragments that keeps every page's fragment in the FragmentManager:
 * a page leaving the pager is detached, not removed, and found again by its tag when it comes
 * back, so getItem is asked for a page only when no fragment exists for it yet.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Open from the first instantiateItem or destroyItem call of an update until finishUpdate, and
     * null at all other times.
     */
    private FragmentTransaction currentTransaction;
    /**
     * The page last made primary. It is the only fragment whose menu visibility and user-visible
     * hint are set to true.
     */
    private Fragment currentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the fragment for the page; may be called again for a page that already has one.
     */
    public abstract BaseMainFragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is part of every tag and is the target of every add. Without an id, no
        // page could be found again.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        long itemId = getItemId(position);
        // Example: container id 42 and position 1 give the tag android:switcher:42:1.
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, name);
        }
        // A page that is added or attached starts with its menu and user hint off, unless it is
        // already the primary page.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach destroys the view but keeps the fragment and its tag, so a later instantiateItem
        // can attach it again.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Allowing state loss lets paging commit even after the host saved its state. Changes
            // made then may not survive recreation.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Runs the commit now, so each fragment has its view before the pager calls
            // isViewFromObject.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares against the fragment's root view, which exists only after the transaction has
        // run.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * The page's stable id; the position by default.
     */
    public long getItemId(int position) {
        // Overriding this changes the tags, so fragments stored under the old ids are no longer
        // found.
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
