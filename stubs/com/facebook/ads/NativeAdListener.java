// Stand-in for Facebook Audience Network's NativeAdListener: an AdListener with the native ad's media event.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
