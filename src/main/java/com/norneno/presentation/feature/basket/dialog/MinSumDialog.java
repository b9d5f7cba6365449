/*
 * Builds an alert telling the user the basket is below the minimum order sum. The message is
 * computed once in the constructor. It gives the gap between SumManager's minimum sum and the
 * discounted price of the foods, and, when some items report isInPrice() false, their names as
 * well. The two buttons forward to the optional listener. Because clicks read the listener only
 * when they happen, setListener works whether it is called before or after show().
 */
package com.norneno.presentation.feature.basket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.CartItem;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.SumManager;
import com.norneno.domain.utility.CostFormatUtility;

/**
 * Диалог - минимальная сумма.
 */
public class MinSumDialog {

    public interface Listener {

        void onGoMenu();

        void onCloseDialog();
    }

    private SumManager sumManager = new SumManager();

    private Dialog dialog;

    /**
     * Empty until setListener is called; the button handlers check it at click time.
     */
    private Optional<Listener> listenerOptional = Optional.empty();

    public MinSumDialog(Context context, Basket basket, boolean isPickupModeActive) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
                R.style.AlertDialogStyle);

        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(getMessage(context, basket, isPickupModeActive));
        alertDialogBuilder.setPositiveButton(R.string.basket_go_to_menu, this::onGoMenuClicked);
        alertDialogBuilder.setNegativeButton(R.string.general_close, this::onCloseClicked);

        dialog = alertDialogBuilder.create();
    }

    void onGoMenuClicked(DialogInterface dialog, int which) {
        // Without a listener the click does nothing beyond the dismissal AlertDialog performs for
        // its buttons.
        listenerOptional.ifPresent(l -> l.onGoMenu());
    }

    void onCloseClicked(DialogInterface dialog, int which) {
        listenerOptional.ifPresent(l -> l.onCloseDialog());
    }

    private String getMessage(Context context, Basket basket, boolean isPickupModeActive) {
        String foodsNotInPrice = "";
        // Collects the names of items whose isInPrice() is false, each followed by ", ", for
        // example "A, B, ".
        for (CartItem cartItem : basket.getItems()) {
            if (!cartItem.isInPrice()) {
                foodsNotInPrice = foodsNotInPrice.concat(cartItem.getFood().getName().concat(", "));
            }
        }

        // Both sums use the same pickup flag, so the gap matches the mode chosen in the basket.
        // Example: a minimum of 500 and a discounted price of 430 give a difference of 70, which
        // is then formatted as a cost.
        double sumDiff = sumManager.getMinSum(context, isPickupModeActive)
                - sumManager.getClearPriceFoodWithDiscount(context, basket, isPickupModeActive);

        String sumDiffFormatted = CostFormatUtility.getInstance(context).getFormattingString(sumDiff);
        String message;
        // With no out-of-price items, the plain format with only the sum is used.
        if (TextUtils.isEmpty(foodsNotInPrice)) {
            message = String.format(context.getString(R.string.basket_min_sum_error), sumDiffFormatted);
        } else {
            // Drop the trailing ", "
            foodsNotInPrice = foodsNotInPrice.substring(0, foodsNotInPrice.length() - 2);
            // This format takes the joined names first and the formatted difference second; for
            // "A, B, " the names become "A, B".
            message = String.format(context.getString(R.string.basket_min_sum_error_in_price),
                    foodsNotInPrice, sumDiffFormatted);
        }

        return message;
    }

    public void show() {
        dialog.show();
    }

    public void setListener(Listener listener) {
        listenerOptional = Optional.ofNullable(listener);
    }
}
