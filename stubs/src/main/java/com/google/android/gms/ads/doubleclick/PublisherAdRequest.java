// Stand-in for the Google Mobile Ads SDK (no ad service here): a request for a publisher ad.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
