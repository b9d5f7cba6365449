/*
 * Shows a payment page in a dialog that holds a NorneNoWebView, then reports success or failure to
 * a Listener. newInstance stores the URL and post-back value in the arguments, and onCreate reads
 * them back. onCreateView builds the views, and onViewCreated starts the payment. The web view
 * then calls back through onStarted, onLoadingProgressChanged, onCompleted and onFailed. The
 * outcome listener is only a field, so a rebuilt dialog has none until setListener is called.
 */
package com.norneno.presentation.feature.personalinfo.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.presentation.feature.personalinfo.view.NorneNoWebView;

public class OrderWebViewDialog extends DialogFragment implements NorneNoWebView.Listener {

	public static final String TAG = OrderWebViewDialog.class.getCanonicalName();
	private static final String KEY_URL = "KEY_URL";
	private static final String KEY_POST_BACK = "KEY_POST_BACK";

	/**
	 * View's
	 */

	private ProgressBar progressBar;
	private NorneNoWebView orderWebView;

	/**
	 * Data
	 */

	private Optional<Listener> listenerOptional = Optional.empty();

	private String url;
	private Payment.UrlBack postBack;


	public interface Listener {
		void onAuthorizationCompleted();

		void onAuthorizationFailed();
	}


	/**
	 * Constructors
	 */

	public static OrderWebViewDialog newInstance(String url, Payment.UrlBack postBackUrl, Listener listener) {
		OrderWebViewDialog dialog = new OrderWebViewDialog();

		// Kept in the arguments, so a dialog the framework rebuilds still has them.
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		args.putSerializable(KEY_POST_BACK, postBackUrl);
		dialog.setArguments(args);
		dialog.listenerOptional = Optional.ofNullable(listener);

		return dialog;
	}

	/**
	 * Hands the outcome listener to a dialog the framework rebuilt without it.
	 */
	public void setListener(Listener listener) {
		listenerOptional = Optional.ofNullable(listener);
	}


	/**
	 * Methods
	 */

	public void showDialog(FragmentManager fragmentManager) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(this, TAG);
		// Allowing state loss lets the dialog open even after the host has saved its state, but
		// such an add may be lost if that state is later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}


	/**
	 * LifeCycle
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString(KEY_URL);
		postBack = (Payment.UrlBack) getArguments().getSerializable(KEY_POST_BACK);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Remove header from dialog
		if (getDialog().getWindow() != null) {
			// requestFeature has to run before the window gets its content, so it happens here,
			// before the inflated view is returned.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(null);
		}

		View view = inflater.inflate(R.layout.dialog_order_webview, container, false);

		progressBar = view.findViewById(R.id.payment_progress_bar);
		orderWebView = view.findViewById(R.id.payment_d3s_view);

		// The back key can still cancel the dialog, but a touch outside it cannot.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(true);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// This dialog is passed as the web view's listener, so every payment callback below comes
		// back here.
		orderWebView.doPayment(url, postBack, this);
	}


	/**
	 * NorneNoWebView.Listener
	 */

	@Override
	public void onCompleted() {
		// A callback that arrives after the dialog has left its host does nothing, and the
		// listener is not told either. Clearing the listener after the call means the same
		// listener is never told twice.
		if (isAdded()) {
			dismissAllowingStateLoss();

			listenerOptional.ifPresent(Listener::onAuthorizationCompleted);
			listenerOptional = Optional.empty();
		}
	}

	@Override
	public void onStarted() {
		// This only shows the bar; hiding it is left to onLoadingProgressChanged.
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingProgressChanged(int progress) {
		// The bar shows only while loading is partway done: 0 hides it, 50 shows it, and 100 hides
		// it.
		progressBar.setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailed() {
		if (isAdded()) {
			dismissAllowingStateLoss();

			// As in onCompleted, the dialog is dismissed first, and only then is the listener told
			// and cleared.
			listenerOptional.ifPresent(Listener::onAuthorizationFailed);
			listenerOptional = Optional.empty();
		}
	}

}
