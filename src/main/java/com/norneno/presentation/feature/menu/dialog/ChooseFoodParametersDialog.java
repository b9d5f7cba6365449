/*
 * Builds a single-choice alert dialog with one row per food parameter, each row formatted from the
 * parameter's description and cost, and reports the tapped row's index to an optional listener.
 * The caller constructs it, may set a listener, then calls show. The reported position is an index
 * into the same list that was passed to the constructor.
 */
package com.norneno.presentation.feature.menu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.domain.utility.CostFormatUtility;

import java.util.List;

/**
 * Single-choice list of a food's parameters (description and cost); picking one closes the dialog
 * and reports its position.
 */
public class ChooseFoodParametersDialog {

    public interface Listener {
        void onChooseParameter(int position);
    }

    private Dialog dialog;

    private Optional<Listener> listenerOptional = Optional.empty();

    public ChooseFoodParametersDialog(Context context, List<FoodParameter> parameters) {
        CostFormatUtility costFormat = CostFormatUtility.getInstance(context);
        // There is one row per parameter, in list order, so a row index equals the parameter's
        // index in parameters. An empty list gives a dialog with only the title and Cancel.
        String[] items = new String[parameters.size()];
        for (int i = 0; i < items.length; i++) {
            FoodParameter parameter = parameters.get(i);
            items[i] = context.getString(R.string.menu_parameter_item,
                    parameter.getDescription(), costFormat.getNewFormatting(parameter.getCost()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(R.string.menu_choose_parameter_title);
        // No row is pre-checked: the dialog is not told which parameter is chosen now.
        builder.setSingleChoiceItems(items, -1, this::onItemClicked);
        // Cancel has a null handler, so it just closes the dialog without notifying the listener.
        builder.setNegativeButton(R.string.general_cancel, null);
        dialog = builder.create();
    }

    /**
     * The listener is read at click time, so one set after construction is still notified.
     */
    void onItemClicked(DialogInterface dialogInterface, int position) {
        // The dialog is dismissed before the listener is notified, so a tap always closes it, even
        // when no listener is set.
        dialogInterface.dismiss();
        listenerOptional.ifPresent(l -> l.onChooseParameter(position));
    }

    public void setListener(Listener listener) {
        // Passing null clears the listener; taps then only dismiss the dialog.
        listenerOptional = Optional.ofNullable(listener);
    }

    public void show() {
        dialog.show();
    }
}
