// Stand-in for the ad SDK (an ad service, not rebuilt here): only what Level uses.
// A load answers onAdLoaded on the main thread; show() puts up a plain dialog that stands for the
// ad, and either of its buttons ends the watched ad with its reward.
package com.yandex.mobile.ads.rewarded;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {
    private final Context context;
    private String adUnitId;
    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public void show() {
        listener.onAdShown();
        listener.onImpression(new ImpressionData());
        new AlertDialog.Builder(context)
                .setTitle("Реклама")
                .setMessage(adUnitId)
                .setCancelable(false)
                .setPositiveButton("Перейти", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClicked();
                        listener.onLeftApplication();
                        listener.onReturnedToApplication();
                        finish();
                    }
                })
                .setNegativeButton("Закрыть", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void finish() {
        listener.onRewarded(new Reward());
        listener.onAdDismissed();
    }
}
