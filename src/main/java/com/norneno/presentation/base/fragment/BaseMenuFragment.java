/*
 * Base for menu screens on top of BaseMainFragment: it takes the shared basket from the Globals
 * application, fills a header from a DeliveryManager, shows a footer with the animated order
 * total, and offers a closed-shop check that either suggests pre-order mode or shows a snack bar.
 * Subclasses call the three-argument onViewCreated to say whether the fragment is nested; nested
 * ones hide header and footer, and updateData skips the total for them. A Listener can be stored
 * through setListener for subclasses to use.
 */
package com.norneno.presentation.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.SettingsPrefs;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.SumManager;
import com.norneno.presentation.animation.NumberAnimation;
import com.norneno.presentation.base.dialog.MessageDialog;
import com.norneno.presentation.base.view.CostTextView;
import com.norneno.presentation.feature.menu.view.HeaderMenuView;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

public abstract class BaseMenuFragment extends BaseMainFragment {

    protected DeliveryManager deliveryManager = new DeliveryManager();

    protected Optional<Listener> listenerOptional = Optional.empty();

    protected Basket basket;

    private View footerView;
    private CostTextView footerText;
    private SumManager sumManager = new SumManager();

    /**
     * Set in the three-argument onViewCreated; while true, footerView and footerText stay null, so
     * updateFooter must not run.
     */
    private boolean isSubFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basket = ((Globals) getActivity().getApplication()).getBasket();
    }

    protected void onViewCreated(View view, Bundle savedInstanceState, boolean isSubFragment) {
        super.onViewCreated(view, savedInstanceState);
        this.isSubFragment = isSubFragment;
        if (isSubFragment) {
            view.findViewById(R.id.menu_footer).setVisibility(View.GONE);
            view.findViewById(R.id.menu_header).setVisibility(View.GONE);
        } else {
            initFooterView(view);
            addHeader(view);
        }
    }

    private void initFooterView(View root) {
        footerView = root.findViewById(R.id.menu_footer);
        footerText = (CostTextView) root.findViewById(R.id.menu_footer_text);
    }

    private void addHeader(View root) {
        HeaderMenuView headerMenuView = (HeaderMenuView) root.findViewById(R.id.menu_header);
        headerMenuView.update(deliveryManager);
    }

    protected void updateFooter() {
        // Depends on initFooterView having run; updateData guards this by skipping nested
        // fragments.
        if (basket.isEmpty()) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            // The total includes delivery and discount as computed by SumManager, and
            // NumberAnimation animates the footer text to it.
            double totalPrice = sumManager.getTotalPriceWithDeliveryAndDiscount(getActivity(), basket);
            NumberAnimation.animationNumber(footerText, totalPrice);
        }
    }

    protected void checkIsClosed() {
        if (deliveryManager.checkInNotWork(getActivity())) {
            RegionalSettings regionalSettings = DataBaseHelper.getInstance(getActivity()).getSettingsDao().getRegionalSettings();
            // When the shop is not working, regional settings decide the outcome: with pre-order
            // allowed the dialog is offered, otherwise a short snack bar says the shop is closed.
            if (regionalSettings.getItems().isPreOrder()) {
                showEnabledPreOrderDialog();
            } else {
                ExtendedSnackBar snackBar = new ExtendedSnackBar(getActivity(), R.string.error_shop_closed, Snackbar.LENGTH_SHORT);
                SnackBarManagers.show(snackBar.getSnackBar());
            }
        }
    }

    private void showEnabledPreOrderDialog() {
        // The dialog appears only while pre-order mode is off; pressing its OK button turns the
        // mode on.
        if (!SettingsPrefs.isPreOrderMode(getActivity())) {
            MessageDialog dialog = new MessageDialog(getActivity(), R.string.dialog_close_and_enable_pre_order);
            dialog.setListener(BaseMenuFragment::enablePreOrderMode);
            dialog.show();
        }
    }

    /**
     * Static and taking a Context so it matches MessageDialog.Listener.onClose and can be passed
     * as a method reference.
     */
    static void enablePreOrderMode(Context context) {
        SettingsPrefs.setIsPreOrderMode(context, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    @Override
    public void updateData() {
        // Skips nested fragments, whose footer was never looked up, and a missing basket.
        if (!isSubFragment && basket != null) {
            updateFooter();
        }
    }

    public void setListener(Listener listener) {
        listenerOptional = Optional.ofNullable(listener);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_menu;
    }

    public interface Listener {
        void onGoToBasket();
    }
}
