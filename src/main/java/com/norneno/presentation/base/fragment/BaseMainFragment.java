/*
 * Contract between the main pager's pages and MainActivity: a title resource and an optional
 * refresh hook.
 */
package com.norneno.presentation.base.fragment;

/**
 * A page of the main screen's pager. MainActivity calls getTitleResId and updateData on the
 * pager's own fragment for the page it selects.
 */
public abstract class BaseMainFragment extends BaseFragment {

    public abstract int getTitleResId();

    /**
     * Refreshes the page's data when it is selected. Does nothing by default.
     */
    public void updateData() {
    }
}
