package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ConsentSDK library (not served here; ad consent is part of the ad service,
 * which is not rebuilt). No location server can be reached, so the user's location is unknown
 * and counts as within the EEA. checkConsent shows a plain dialog naming the privacy policy and
 * reports the answer to the callback while the dialog is still in Builder.dialog.
 */
public class ConsentSDK {

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    private final Context context;
    private final String logTag;
    private final String privacyPolicy;

    private ConsentSDK(Builder builder) {
        context = builder.context;
        logTag = builder.logTag;
        privacyPolicy = builder.privacyPolicy;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return true;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    public void checkConsent(final ConsentCallback callback) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(logTag, "consent answered: " + (which == DialogInterface.BUTTON_POSITIVE));
                callback.onResult(isUserLocationWithinEea(context));
            }
        };
        Builder.dialog = new AlertDialog.Builder(context)
                .setMessage("We use ads to keep this app free. May our ad partners show you ads"
                        + " that suit you? Privacy policy: " + privacyPolicy)
                .setCancelable(false)
                .setPositiveButton("Yes, relevant ads", answer)
                .setNegativeButton("No, less relevant ads", answer)
                .create();
        Builder.dialog.show();
    }

    public static class Builder {
        public static Dialog dialog;

        private final Context context;
        private String logTag = "ConsentSDK";
        private String privacyPolicy;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
            return this;
        }

        /**
         * Ignores the ID here; the real library sends it with its consent status request.
         */
        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
