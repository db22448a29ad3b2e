package com.elvoro.supervpn.vpnsuper.freevpn.Application_Class;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.elvoro.supervpn.vpnsuper.freevpn.Constant.Constant;

/**
 * Keeps the application context for the static helpers and the shared interstitial ad.
 */
public class MyApplication extends Application {

    /**
     * Null until an interstitial has loaded.
     */
    public static InterstitialAd mInterstitialAd;

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Asks for an interstitial; it is kept only if one loads.
     */
    public static void load_rinterstitial_Ad() {
        InterstitialAd.load(instance, Constant.admob_interstitial, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });
    }
}
