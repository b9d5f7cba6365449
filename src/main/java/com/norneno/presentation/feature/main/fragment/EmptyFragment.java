/*
 * A main-screen fragment with no content of its own; its title resource id is 0.
 */
package com.norneno.presentation.feature.main.fragment;

import com.norneno.presentation.base.fragment.BaseMainFragment;

public class EmptyFragment extends BaseMainFragment {


    public static EmptyFragment getInstance() {
        return new EmptyFragment();
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

}
