// Stand-in for the ad SDK (an ad service, not rebuilt here): only what Level uses.
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
