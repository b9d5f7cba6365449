/*
 * Hosts the ordering screen's toolbar, a progress indicator and a content container that holds
 * either a pickup form or a delivery form. setPickupModeActive builds the chosen form, logs the
 * choice to analytics, puts the form into the container and fills it from the basket. Back clicks
 * and the form's send events go to a single optional Listener. If no listener is set, these events
 * are dropped. Calls must come in order: inflation from XML, then setPickupModeActive, then
 * updateAddresses.
 */
package com.norneno.presentation.feature.personalinfo.fragmentview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.dto.PickupAddress;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.domain.Basket;
import com.norneno.presentation.base.primary.PrimaryUtils;
import com.norneno.presentation.feature.personalinfo.view.AbsPersonalInfoView;
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoPickupView;
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoView;

import java.util.List;

public class PersonalInfoFragmentView extends RelativeLayout {

    private LinearLayout content;
    private View progressView;
    /**
     * Form currently shown in content. It is null until setPickupModeActive runs and is replaced
     * on every call.
     */
    private AbsPersonalInfoView personalInfoView;

    public PersonalInfoFragmentView(Context context) {
        super(context);
    }

    public PersonalInfoFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalInfoFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PersonalInfoFragmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here rather than in the constructors because children of an
        // XML-inflated layout exist only once inflation finishes. showProgress, hideProgress and
        // setPickupModeActive need this to have run.
        Toolbar toolbar = findViewById(R.id.personal_toolbar);
        PrimaryUtils.makePrimaryToolBar(toolbar);
        // The listener is read when the click happens, so a listener set after inflation still
        // gets back clicks. With none set, the click does nothing.
        toolbar.setNavigationOnClickListener(v ->
                listenerOptional.ifPresent(Listener::onBackClick));
        progressView = findViewById(R.id.progress_view);
        content = findViewById(R.id.personal_content);
    }

    public void showProgress() {
        progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
    }

    //region ======================= Listener ======================

    public void setListener(Listener listener) {
        // Passing null resets this to empty, after which back and send events are dropped.
        listenerOptional = Optional.ofNullable(listener);
    }

    Optional<Listener> listenerOptional = Optional.empty();

    public interface Listener {
        void onBackClick();

        void onSendOrderRequest(String order);

        void onSendWebOrderRequest(String order, Payment.UrlBack urlBack);
    }

    //endregion

    public void setPickupModeActive(boolean isPickup, Basket basket) {
        if (isPickup) {
            personalInfoView = new PersonalInfoPickupView(getContext());
            OrderEvents.selectPickup(getContext());
        } else {
            personalInfoView = new PersonalInfoView(getContext());
            OrderEvents.selectDelivery(getContext());
        }
        // The adapter reads listenerOptional when each event fires and maps the form's
        // onSendWebOrder to onSendWebOrderRequest, so the host never deals with the form directly.
        personalInfoView.setListener(new AbsPersonalInfoView.Listener() {
            @Override
            public void onSendOrderRequest(String order) {
                listenerOptional.ifPresent(l -> l.onSendOrderRequest(order));
            }

            @Override
            public void onSendWebOrder(String order, Payment.UrlBack urlBack) {
                listenerOptional.ifPresent(l -> l.onSendWebOrderRequest(order, urlBack));
            }
        });
        // Clearing first leaves only the new form in content, so switching between pickup and
        // delivery discards the previous form together with whatever was typed into it.
        content.removeAllViews();
        content.addView(personalInfoView);
        personalInfoView.populate(basket);
    }

    public void updateAddresses(List<PickupAddress> addresses) {
        // Requires an earlier setPickupModeActive call, since personalInfoView is null before it;
        // each form type decides what to do with the addresses.
        personalInfoView.updateAddressesPickupView(addresses);
    }
}
