/*
 * Fills a history list row for one order with its formatted date, a readable status name and the
 * order total. The date pattern and the child views are set up once in onFinishInflate, and
 * populate depends on both of them being ready.
 */
package com.norneno.presentation.feature.history.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.dto.history.Order;
import com.norneno.domain.managers.StatusOrderManager;
import com.norneno.presentation.base.view.CostTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HistoryOrderItemView extends LinearLayout {
	private DateFormat dateFormat;

	private TextView dateTextView;
	private TextView statusTextView;
	private CostTextView costTextView;

	public HistoryOrderItemView(Context context) {
		super(context);
	}

	public HistoryOrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistoryOrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HistoryOrderItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The pattern is read from preferences once per inflated view, so a pattern changed later
		// only takes effect in rows inflated after the change. Locale.getDefault() decides month
		// names and similar localized parts.
		dateFormat = new SimpleDateFormat(SharedPrefUtil.getDateFormat(getContext()), Locale.getDefault());
		dateTextView = (TextView) findViewById(R.id.history_item_date_time);
		statusTextView = (TextView) findViewById(R.id.history_item_status);
		costTextView = (CostTextView) findViewById(R.id.history_item_cost);
	}

	public void populate(Order order) {
		dateTextView.setText(dateFormat.format(order.getDate()));
		// The raw status value goes through StatusOrderManager, which produces the displayed text
		// from it using the context.
		statusTextView.setText(StatusOrderManager.normalizeName(getContext(), order.getStatus()));
		// The total is turned into a double because CostTextView.setCost is called here with a
		// double.
		costTextView.setCost(order.getTotal().doubleValue());
	}
}
