/*
 * A final subclass of AmazonAdsConnector that adds only public string constants for minimum and
 * maximum version bounds, plus a constructor.
 */
package com.dralatec.traceback.integrations.amazonads;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackAmazonAds extends AmazonAdsConnector {
    public final static String MIN_AGENT_VERSION = "4.0.0";
    public final static String SDK_MIN_SUPPORTED_VERSION = "5.8.1.1";
    public final static String SDK_MAX_SUPPORTED_VERSION = "5.9.0";
    public final static String CONNECTOR_VERSION = "4.1.0";

    /**
     * Both arguments are passed unchanged to the AmazonAdsConnector constructor, so all setup
     * happens there.
     */
    public TracebackAmazonAds(Context context, IAgent agent) {
        super(context, agent);
    }
}
