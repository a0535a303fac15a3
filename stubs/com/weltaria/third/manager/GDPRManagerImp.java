/*
 * Stand-in for the GDPR consent service implementation of GDPRManager: no package registry serves
 * that SDK. Consent is a plain agree/disagree AlertDialog answered through PrivacyDelegate (the
 * delegate may be null), and the EEA check goes by the device's country: the mobile network's,
 * else the locale's; no country at all counts as unknown.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.policy.PrivacyDelegate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRManagerImp implements GDPRManager {

    private static final String TAG = "DBT-GDPRManager";
    public static final String PLATFORM_CODE = "gdpr";

    // EU member states, Iceland, Liechtenstein and Norway
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    public void showGDPRInApp(Activity activity, final PrivacyDelegate delegate) {
        UserApp.LogD(TAG, "showGDPRInApp");
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("We and our partners use device identifiers to personalise ads and measure how the app is used. Do you agree?")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(delegate, PrivacyDelegate.Callback_Confirm);
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(delegate, PrivacyDelegate.Callback_Cancel);
                    }
                })
                .show();
    }

    private void answer(PrivacyDelegate delegate, int consequence) {
        UserApp.LogD(TAG, "GDPR answer:" + consequence);
        if (delegate != null) {
            delegate.onComplete(consequence, PLATFORM_CODE);
        }
    }

    @Override
    public boolean locationInEeaOrUnknown() {
        String country = "";
        TelephonyManager tm = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        UserApp.LogD(TAG, "country:" + country);
        return TextUtils.isEmpty(country) || EEA.contains(country.toUpperCase(Locale.ENGLISH));
    }
}
