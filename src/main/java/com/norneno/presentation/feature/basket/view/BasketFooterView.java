/*
 * Shows a basket's food subtotal, delivery cost, discount and grand total, plus a pickup switch
 * whose state feeds every amount except the subtotal. onFinishInflate binds the child views and
 * wires the switch, and populate must run after inflation and before any switch click, since the
 * refresh methods read the stored basket. Each refresh recomputes its value from the basket and
 * the switch state through the Sum, Delivery and Discount managers. The listener is told the
 * pickup mode both after populate and after each switch click.
 */
package com.norneno.presentation.feature.basket.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.DiscountManager;
import com.norneno.domain.managers.SumManager;
import com.norneno.presentation.animation.NumberAnimation;
import com.norneno.presentation.base.view.CostTextView;

public class BasketFooterView extends LinearLayout {

    private CostTextView sumTextView;
    private CostTextView dostTextView;
    private CostTextView totalTextView;
    private CostTextView discountTextView;
    private SwitchCompat pickupSwitch;

    private View discountGroup;
    private View deliveryGroup;
    private View pickupGroup;

    private Basket basket;
    private SumManager sumManager = new SumManager();
    private DeliveryManager deliveryManager = new DeliveryManager();
    private DiscountManager discountManager = new DiscountManager();

    /**
     * Empty until populate, so pickup notifications are no-ops until then; populate with a null
     * listener clears a previous one.
     */
    private Optional<Listener> listenerOptional = Optional.empty();

    public interface Listener {
        void onChangePickupMode(boolean isChecked);
    }

    public BasketFooterView(Context context) {
        super(context);
    }

    public BasketFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasketFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasketFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sumTextView = (CostTextView) findViewById(R.id.footer_basket_sum);
        dostTextView = (CostTextView) findViewById(R.id.footer_basket_dost);
        totalTextView = (CostTextView) findViewById(R.id.footer_basket_total);
        discountTextView = (CostTextView) findViewById(R.id.footer_basket_discount);

        pickupSwitch = (SwitchCompat) findViewById(R.id.footer_basket_pickup_switch);

        discountGroup = findViewById(R.id.footer_basket_discount_group);
        deliveryGroup = findViewById(R.id.footer_basket_delivery_group);
        pickupGroup = findViewById(R.id.footer_basket_pickup_group);

        // SwitchCompat toggles its checked state before the click listener runs, so the refresh
        // and the notification both read the new pickup mode.
        pickupSwitch.setOnClickListener(view -> {
            refreshFields();
            listenerOptional.ifPresent(this::notifyPickupModeChangedOnSwitch);
        });
    }

    private void notifyPickupModeChangedOnSwitch(Listener listener) {
        listener.onChangePickupMode(pickupSwitch.isChecked());
    }

    public void populate(Basket basket, RegionalSettings regionalSettings, Listener listener) {
        this.basket = basket;
        listenerOptional = Optional.ofNullable(listener);

        // The subtotal counts food only and does not depend on pickup mode, so it is set here once
        // rather than in refreshFields.
        NumberAnimation.animationNumber(sumTextView, sumManager.getTotalPriceOnlyFood(basket));

        // This only shows or hides the pickup row from the regional pickup setting; the switch's
        // checked state is not changed here.
        refreshPickupField(regionalSettings);
        refreshFields();
        // Reports the current pickup mode right after binding, so the listener learns the initial
        // state without waiting for a click.
        listenerOptional.ifPresent(this::notifyPickupModeChangedOnPopulate);
    }

    private void notifyPickupModeChangedOnPopulate(Listener listener) {
        listener.onChangePickupMode(pickupSwitch.isChecked());
    }

    private void refreshFields() {
        refreshTotalField();
        refreshDostField();
        refreshDiscountField();
    }

    private void refreshTotalField() {
        boolean isPickup = pickupSwitch.isChecked();

        // The grand total comes from one call using the basket and the pickup flag; the delivery
        // and discount rows are refreshed separately and are not summed here.
        double totalPrice = sumManager.getTotalPriceWithDeliveryAndDiscount(getContext(),
                basket, isPickup);

        NumberAnimation.animationNumber(totalTextView, totalPrice);
    }

    private void refreshPickupField(RegionalSettings regionalSettings) {
        if (regionalSettings.getPickupSettings().isEnable()) {
            pickupGroup.setVisibility(VISIBLE);
        } else {
            pickupGroup.setVisibility(GONE);
        }
    }

    private void refreshDiscountField() {
        double discount = discountManager.getDiscount(getContext(), basket, pickupSwitch.isChecked());

        // This is an exact comparison: only a discount of exactly zero hides the row, and any
        // other value, including a negative one, is shown.
        if (discount == 0) {
            discountGroup.setVisibility(GONE);
        } else {
            discountGroup.setVisibility(VISIBLE);
            discountTextView.setCost(discount);
        }
    }

    private void refreshDostField() {
        // The delivery row shows only when the manager reports non-free delivery and pickup is
        // off, so choosing pickup hides it whatever the cost.
        if (deliveryManager.isNotFreeDelivery(getContext()) && !pickupSwitch.isChecked()) {
            deliveryGroup.setVisibility(VISIBLE);

            int deliveryCost = sumManager.getDeliveryPrice(getContext(), basket);
            // A computed cost of 0 shows the free label instead of a formatted zero amount.
            if (deliveryCost == 0) {
                dostTextView.setText(R.string.general_free);
            } else {
                dostTextView.setCost(deliveryCost);
            }
        } else {
            deliveryGroup.setVisibility(GONE);
        }
    }
}
