/*
 * Shows the about page. Once the view exists, it reads the regional settings from the database and
 * renders their about text, parsed as HTML, into the about_text view. When the settings are
 * missing or the text is empty, it logs an exception through CrashlyticsManager instead and leaves
 * the view's text unset.
 */
package com.norneno.presentation.feature.about.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.presentation.base.fragment.BaseMainFragment;

/**
 * Страница "О нас"
 */

public class AboutFragment extends BaseMainFragment {

    public static AboutFragment getInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The settings are read straight from the database each time the view is created, so the
        // page always shows their current content.
        RegionalSettings regionalSettings = DataBaseHelper.getInstance(getActivity())
                .getSettingsDao().getRegionalSettings();
        // Null settings and an empty or null about text both end here, without touching the text
        // view.
        if (regionalSettings == null || TextUtils.isEmpty(regionalSettings.getInfo().getAbout())) {
            CrashlyticsManager.logThrowable(new IllegalArgumentException("Not about text!!!"));
            return;
        }

        String aboutText = regionalSettings.getInfo().getAbout();
        TextView textView = (TextView) view.findViewById(R.id.about_text);
        // From API 24 the single-argument fromHtml is deprecated; the flags overload with
        // FROM_HTML_MODE_LEGACY gives the same parsing as the older call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(aboutText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(aboutText));
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.title_about;
    }

}
