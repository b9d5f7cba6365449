/*
 * Builds an order form from the stored regional settings and the saved user, then hands the
 * finished order text to a listener. populate lays out the fields: subclasses add their own fields
 * through addingFields, and this class adds a payment selector, a pre-order picker and a change
 * field. Clicking send validates the fields, saves them to the user, checks working hours or the
 * pre-order time, and asks the subclass to serialize the order with getStringOrder. populate must
 * run before the send button is used, because the field collections and the payment method are
 * created there.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.db.dto.User;
import com.norneno.data.dto.PickupAddress;
import com.norneno.data.dto.TextData;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.OrderManager;
import com.norneno.domain.managers.TextDataManager;
import com.norneno.presentation.feature.personalinfo.model.TextDataModel;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelMapper;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsPersonalInfoView extends LinearLayout {

    private TextDataManager textDataManager = new TextDataManager();
    private DeliveryManager deliveryManager = new DeliveryManager();
    /**
     * Built from the basket on each populate and left for subclasses to use.
     */
    protected OrderManager orderManager;
    private Optional<Listener> listenerOptional = Optional.empty();
    private PreOrderView preOrderView;
    /**
     * Models of the fields added in the current populate, in the order they were created; checked
     * together with currValues when sending.
     */
    private List<TextDataModel> currFields;
    private Payment currentPaymentMethod;
    /**
     * Field views keyed by name. A repeated name replaces the earlier view here, while currFields
     * keeps both models.
     */
    private Map<TextDataModelName, PersonalTextFieldView> currValues;
    private User user;
    /**
     * Change field, visible only while a cash payment is selected.
     */
    private View cashTextDataView;
    protected LinearLayout fieldsGroup;

    public AbsPersonalInfoView(Context context) {
        super(context);
        init();
    }

    public AbsPersonalInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsPersonalInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsPersonalInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor, so an override runs before the subclass's own field
     * initializers. An override must call super, because the layout, fieldsGroup and the stored
     * user are set up here.
     */
    @CallSuper
    protected void init()
    {
        inflate(getContext(), R.layout.personal_info_view, this);
        user = DataBaseHelper.getInstance(getContext()).getUserDao().getUser(getContext());
        fieldsGroup = findViewById(R.id.all_fields_group);

        setListeners();
    }

    private void setListeners() {

        findViewById(R.id.send_order).setOnClickListener(view -> {
            // Only valid input is saved and sent. Otherwise nothing is stored and an error
            // snackbar is shown over the fields.
            if (textDataManager.checkInputDataFields(currFields, currValues)) {
                saveAllUserData();
                sendOrder();
            } else {
                String error = getContext().getString(R.string.error_wrong_info);
                ExtendedSnackBar snackBar = new ExtendedSnackBar(fieldsGroup, error, Snackbar.LENGTH_SHORT);
                SnackBarManagers.show(snackBar.getSnackBar());
            }
        });
    }

    private void sendOrder() {
        if (listenerOptional == null)
            return;

        if (!checkCorrectTime())
            return;

        // The picker's time is used only when the picker exists and is enabled. Otherwise preOrder
        // stays null and the order is sent without a pre-order time.
        Calendar preOrder = (preOrderView == null || !preOrderView.isEnabled()) ? null : preOrderView.getCurrentDateTime();
        sendOrderRequest(preOrder);
    }

    private boolean checkCorrectTime() {
        // Outside non-working hours the order can be sent immediately.
        if (!deliveryManager.checkInNotWork(getContext())) {
            return true;
        }
        RegionalSettings regionalSettings = DataBaseHelper.getInstance(getContext()).getSettingsDao().getRegionalSettings();
        // During non-working hours there are three outcomes. Without pre-order support the shop is
        // reported closed. With the picker disabled, the user is asked for a valid pre-order.
        // Otherwise the picker's own time check decides. The last two branches rely on
        // initPreOrderField having created preOrderView under the same isPreOrder setting.
        if (!regionalSettings.getItems().isPreOrder()) {
            showMessage(R.string.general_close);
        } else if (!preOrderView.isEnabled()) {
            showMessage(R.string.error_wrong_pre_order);
        } else {
            return preOrderView.checkCorrectTimePreOrder();
        }
        return false;
    }

    private void showMessage(int messageResId) {
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(this,
                getResources().getString(messageResId), Snackbar.LENGTH_SHORT);
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    private void sendOrderRequest(Calendar preOrder){
        String orderData = getStringOrder(preOrder, currValues, currentPaymentMethod);
        // Web payments also pass the payment's UrlBack to the listener. Other methods send only
        // the order text.
        if (currentPaymentMethod.isWeb())
            listenerOptional.ifPresent(l -> l.onSendWebOrder(orderData, currentPaymentMethod.getUrlBack()));
        else
            listenerOptional.ifPresent(l -> l.onSendOrderRequest(orderData));
    }

    private void saveAllUserData() {
        // Copies every field's value into the user and stores it, so the next populate can prefill
        // the form.
        user = textDataManager.saveDataInUser(user, currValues, currFields);
        DataBaseHelper.getInstance(getContext()).getUserDao().addUser(getContext(), user);
    }

    public void populate(Basket basket) {
        currFields = new ArrayList<>();
        currValues = new HashMap<>();
        orderManager = new OrderManager(basket);

        RegionalSettings regionalSettings = DataBaseHelper.getInstance(getContext()).getSettingsDao().getRegionalSettings();
        // Without regional settings, the stored settings are cleared and the form stays empty,
        // with no fields and no payment method.
        if (regionalSettings == null){
            SharedPrefUtil.clearSetting(getContext());
            return;
        }

        // Resetting these lets populate run again without stacking old views or keeping an old
        // payment or picker.
        fieldsGroup.removeAllViews();
        preOrderView = null;
        currentPaymentMethod = null;
        currFields.clear();
        currValues.clear();

        // The order matters here. initPaymentsField sets currentPaymentMethod before
        // initChangeField reads isCash. The payment listener uses cashTextDataView, which exists
        // before the user can pick a payment.
        addingFields(regionalSettings.getFields());
        initPaymentsField(regionalSettings);
        initPreOrderField(regionalSettings);
        initChangeField();

        // Saved values are filled in only after every field, including the change field, has been
        // registered.
        if (user!=null) {
            textDataManager.setDataInEditText(currValues, currFields, user);
        }
    }

    protected abstract void addingFields(List<TextData> textDatas);

    protected View createTextFieldItem(TextData td, LinearLayout parent, boolean isRequireFocus) {
        PersonalTextFieldView fieldView = (PersonalTextFieldView) LayoutInflater.from(getContext())
                .inflate(R.layout.list_item_pers, parent, false);
        final TextDataModel textDataModel = TextDataModelMapper.map(getContext(), td);
        // Each edit is saved to the stored user at once, and saveAllUserData writes all fields
        // again on send.
        fieldView.populate(textDataModel, isRequireFocus, (name, value) -> {
            user.setData(name, value);
            DataBaseHelper.getInstance(getContext()).getUserDao().addUser(getContext(), user);
        });
        // Registering the field here is what makes it part of validation, saving and
        // getStringOrder.
        currFields.add(textDataModel);
        currValues.put(textDataModel.getName(), fieldView);

        return fieldView;
    }

    protected abstract String getStringOrder(Calendar calendar, Map<TextDataModelName, PersonalTextFieldView> fields, Payment currentPaymentMethod);

    private void initPaymentsField(RegionalSettings regionalSettings) {
        List<Payment> payments = regionalSettings.getPayments();

        // Because populate resets currentPaymentMethod to null first, the first payment is the
        // default here. With several payments, the selector can change it later.
        if (payments.size() == 1 || currentPaymentMethod == null) {
            currentPaymentMethod = payments.get(0);
        }

        if (payments.size() > 1) {
            addSelectedPaymentView(payments);
        }
    }

    private void addSelectedPaymentView(List<Payment> payments) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        SelectedPaymentView spinnerView = (SelectedPaymentView) inflater.inflate(R.layout.spinner_payment_method_view, fieldsGroup, false);
        spinnerView.setPayments(payments);
        spinnerView.setListener(payment -> {
            currentPaymentMethod = payment;
            OrderEvents.chosenPayment(getContext(), payment.getName());
            // The change view stays in currValues whichever payment is chosen; only its visibility
            // follows the cash flag.
            cashTextDataView.setVisibility(payment.isCash() ? VISIBLE : GONE);
        });
        fieldsGroup.addView(spinnerView);
    }

    private void initPreOrderField(RegionalSettings regionalSettings) {
        // preOrderView stays null when pre-orders are off, and sendOrder checks for that.
        if (regionalSettings.getItems().isPreOrder()) {
            preOrderView = (PreOrderView) LayoutInflater.from(getContext()).inflate(R.layout.pickers_pre_order_view, fieldsGroup, false);
            fieldsGroup.addView(preOrderView);
        }
    }

    private void initChangeField() {
        TextData change = new TextData();
        // Marked not required, so its hint gets no asterisk.
        change.setRequired(false);
        change.setName("change");
        cashTextDataView = createTextFieldItem(change, fieldsGroup, false);
        fieldsGroup.addView(cashTextDataView);
        // The initial visibility matches the default payment chosen by initPaymentsField.
        cashTextDataView.setVisibility(currentPaymentMethod.isCash() ? VISIBLE : GONE);
    }

    public void setListener(Listener listener) {
        listenerOptional = Optional.ofNullable(listener);
    }

    public interface Listener {
        void onSendOrderRequest(String order);

        void onSendWebOrder(String order, Payment.UrlBack urlBack);
    }

    public abstract void updateAddressesPickupView(List<PickupAddress> addresses);
}
