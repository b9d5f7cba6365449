/*
 * Sends the order built in PersonalInfoFragmentView, either as a direct order or as a web order. A
 * web order opens a payment dialog using the transaction id the server returns. A SpiceException
 * failure offers a resend dialog that retries the same request; any other failure shows the "not
 * sent" message. A confirmed success clears the basket and, if a listener is set, asks it to open
 * order history. onViewCreated must run first, because it takes the view, basket and pickup flag
 * and attaches the payment listener to any payment dialog that already exists. In pickup mode,
 * onStart loads the addresses until a non-empty list arrives.
 */
package com.norneno.presentation.feature.personalinfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.dto.PickupAddress;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.data.ws.response.PickupAddressesResponse;
import com.norneno.data.ws.response.SendOrderResponse;
import com.norneno.data.ws.response.SendWebOrderResponse;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.domain.background.NorneNoEndpoint;
import com.norneno.presentation.base.dialog.MessageDialog;
import com.norneno.presentation.base.fragment.BaseFragment;
import com.norneno.presentation.feature.personalinfo.dialog.OrderWebViewDialog;
import com.norneno.presentation.feature.personalinfo.dialog.ResendingDialog;
import com.norneno.presentation.feature.personalinfo.fragmentview.PersonalInfoFragmentView;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

public class PersonalInfoFragment extends BaseFragment {

	public static final String TAG = PersonalInfoFragment.class.getCanonicalName();

    private static final String KEY_BASKET = "KEY_BASKET";
    private static final String EXTRA_PICKUP_MODE = "EXTRA_PICKUP_MODE";


    /**
     * Controls
     */

    private PersonalInfoFragmentView personalInfoFragmentView;


    /**
     * Data
     */

    private Optional<Listener> listenerOptional = Optional.empty();

    /**
     * On first creation this is the application's shared basket. After recreation it is the
     * serialized copy saved in onSaveInstanceState.
     */
    private Basket basket;

    /**
     * Not saved in the instance state, so a recreated fragment starts at false and loads the
     * addresses again.
     */
    private boolean isAddressesLoaded = false;
    private boolean isPickupModeActive = false;


    public interface Listener {
        void onGoToOrderHistory();
    }


    /**
     * Initialization
     */

    public static PersonalInfoFragment getInstance(boolean isPickupModeActive) {

        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_PICKUP_MODE, isPickupModeActive);
        personalInfoFragment.setArguments(args);

        return personalInfoFragment;
    }


    /**
     * Lifecycle
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pers_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            basket = ((Globals) getActivity().getApplication()).getBasket();
        } else {
            basket = (Basket) savedInstanceState.getSerializable(KEY_BASKET);
        }

        // With no arguments, for example when the fragment is built without getInstance, pickup
        // mode stays off.
        if (getArguments() != null) {
            isPickupModeActive = getArguments().getBoolean(EXTRA_PICKUP_MODE);
        }

        // A payment dialog the framework rebuilt has no listener, so it is looked up by its tag
        // and given this fragment's listener again.
        OrderWebViewDialog webDialog = (OrderWebViewDialog) getFragmentManager().findFragmentByTag(OrderWebViewDialog.TAG);
        if (webDialog != null) {
            webDialog.setListener(webDialogListener);
        }

        // The root of fragment_pers_info must be a PersonalInfoFragmentView, otherwise this cast
        // throws ClassCastException.
        personalInfoFragmentView = (PersonalInfoFragmentView) view;
        personalInfoFragmentView.setPickupModeActive(isPickupModeActive, basket);
        personalInfoFragmentView.setListener(new PersonalInfoFragmentView.Listener() {

            @Override
            public void onBackClick() {
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onSendOrderRequest(String order) {
                sendOrderRequest(order);
            }

            @Override
            public void onSendWebOrderRequest(String order, Payment.UrlBack urlBack) {
                sendOrderWebRequest(order, urlBack);
            }

        });
    }

    /**
     * A web order only logs its final success or failure once the payment dialog reports back.
     * Here a successful send just opens that dialog.
     */
    private void sendOrderWebRequest(String order, Payment.UrlBack urlBack) {
        personalInfoFragmentView.showProgress();

        OrderEvents.clickOrderingOnline(getActivity());
        norneNoController.sendWebOrder(order, new ErrorLoadListener<SendWebOrderResponse>(getActivity()) {

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);

                OrderEvents.finishOrderFailure(getActivity());
                personalInfoFragmentView.hideProgress();

                // A SpiceException lets the user retry the same order and post-back; any other
                // exception ends with the failure message.
                if (exception instanceof SpiceException) {
                    showResendWebDialog(order, urlBack);
                } else {
                    showSentFailDialog();
                }
            }

            @Override
            public void onSuccess(SendWebOrderResponse answer) {
                showWebDialog(answer.getTransactionId(), urlBack);

                personalInfoFragmentView.hideProgress();
            }

        });
    }

    /**
     * Each retry logs a resend click and runs the whole send again, progress indicator included,
     * so retries can repeat any number of times.
     */
    private void showResendWebDialog(String order, Payment.UrlBack urlBack) {
        ResendingDialog resendingDialog = new ResendingDialog(getActivity());
        resendingDialog.setListener(() -> {

            OrderEvents.clickResend(getActivity());
            sendOrderWebRequest(order, urlBack);
        });
        resendingDialog.show();
    }

    private void showWebDialog(int transactionId, Payment.UrlBack urlBack) {
        NorneNoEndpoint norneNoEndpoint = new NorneNoEndpoint(getActivity());
        // For example, endpoint base E and transaction id 42 give E +
        // "/payments/?transaction_id=42".
        String url = norneNoEndpoint.getUrl() + "/payments/?transaction_id=" + transactionId;

        OrderWebViewDialog orderWebViewDialog = OrderWebViewDialog.newInstance(url, urlBack, webDialogListener);
        orderWebViewDialog.showDialog(getFragmentManager());
    }

    /**
     * Kept in a field, so a payment dialog the framework rebuilds reports to this fragment again.
     */
    private final OrderWebViewDialog.Listener webDialogListener = new OrderWebViewDialog.Listener() {

        // A failed payment gets the same failure message as a failed direct order, but no resend
        // is offered.
        @Override
        public void onAuthorizationFailed() {
            OrderEvents.finishOrderFailure(getActivity());
            showSentFailDialog();
        }

        @Override
        public void onAuthorizationCompleted() {
            OrderEvents.finishOrderSuccess(getActivity());
            showSentSuccessDialog();
        }
    };

    /**
     * A direct order is sent with no payment step, so the response alone decides the result.
     */
    private void sendOrderRequest(String order) {
        personalInfoFragmentView.showProgress();

        OrderEvents.clickOrderingCash(getActivity());
        norneNoController.sendOrder(order, new ErrorLoadListener<SendOrderResponse>(getActivity()) {

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);

                OrderEvents.finishOrderFailure(getActivity());
                personalInfoFragmentView.hideProgress();

                // Only a SpiceException offers a resend; any other exception type shows the
                // failure message.
                if (exception instanceof SpiceException) {
                    showResendDialog(order);
                } else {
                    showSentFailDialog();
                }
            }

            @Override
            public void onSuccess(SendOrderResponse sendOrderResponse) {
                // isError() decides which event is logged and which dialog is shown.
                personalInfoFragmentView.hideProgress();

                if (sendOrderResponse.isError()) {
                    OrderEvents.finishOrderFailure(getActivity());
                    showSentFailDialog();
                } else {
                    OrderEvents.finishOrderSuccess(getActivity());
                    showSentSuccessDialog();
                }
            }

        });
    }

    /**
     * The retry resends the same order string and shows progress again.
     */
    private void showResendDialog(String order) {
        ResendingDialog resendingDialog = new ResendingDialog(getActivity());
        resendingDialog.setListener(() -> {

            OrderEvents.clickResend(getActivity());
            sendOrderRequest(order);
        });
        resendingDialog.show();
    }

    private void showSentFailDialog() {
        MessageDialog messageDialog = new MessageDialog(getActivity(), R.string.personal_info_order_not_sent);
        messageDialog.show();
    }

    /**
     * The basket is cleared only when the message dialog calls its listener, not when the dialog
     * is shown. Order history opens only if a listener has been set.
     */
    private void showSentSuccessDialog() {
        MessageDialog messageDialog = new MessageDialog(getActivity(), R.string.personal_info_order_sent);
        messageDialog.setListener((Context context) -> {

            basket.clear();

            listenerOptional.ifPresent(Listener::onGoToOrderHistory);
        });
        messageDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // isAddressesLoaded becomes true only after a non-empty address list arrives. Until then
        // every onStart asks again, and after that it never does.
        if (isPickupModeActive && !isAddressesLoaded) {
            loadPickupAddresses();
        }
    }

    /**
     * If the list comes back empty, a message is shown and the activity finishes when it closes,
     * so the flag stays false. On failure the flag is also left false. In both cases the next
     * onStart tries again.
     */
    private void loadPickupAddresses() {
        norneNoController.getPickupAddresses(new ErrorLoadListener<PickupAddressesResponse>(getActivity()) {

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);

                isAddressesLoaded = false;
            }

            @Override
            public void onSuccess(PickupAddressesResponse answer) {
                List<PickupAddress> pickupAddresses = answer.getPickupAddresses();

                // For example, zero addresses means no update to the view and no flag change; only
                // the message is shown, and then the activity finishes.
                if (pickupAddresses.isEmpty()) {
                    showMessage(R.string.personal_info_not_address, new MessageDialog.Listener() {

                        @Override
                        public void onClose(Context context) {
                            getActivity().finish();
                        }
                    });
                } else {
                    personalInfoFragmentView.updateAddresses(pickupAddresses);

                    isAddressesLoaded = true;
                }
            }

        });
    }

    private void showMessage(int messageResId, MessageDialog.Listener listener) {
        MessageDialog messageDialog = new MessageDialog(getActivity(), messageResId);
        messageDialog.setListener(listener);
        messageDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the basket is saved here. The pickup flag comes back from the arguments, and
        // isAddressesLoaded is not kept.
        outState.putSerializable(KEY_BASKET, basket);
    }


    /**
     * Methods
     */

    public void setListener(Listener listener) {
        // Passing null removes the listener, so a success then clears the basket without leaving
        // the screen.
        listenerOptional = Optional.ofNullable(listener);
    }

}
