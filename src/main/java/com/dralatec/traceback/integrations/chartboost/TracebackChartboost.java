/*
 * A final subclass of ChartboostConnector that adds only public string constants for minimum and
 * maximum version bounds, plus a constructor.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackChartboost extends ChartboostConnector {
    public final static String MIN_AGENT_VERSION = "4.0.0";
    public final static String SDK_MIN_SUPPORTED_VERSION = "6.4.0";
    public final static String SDK_MAX_SUPPORTED_VERSION = "7.3.1";
    public final static String CONNECTOR_VERSION = "4.1.3";

    /**
     * Both arguments are passed unchanged to the ChartboostConnector constructor, so all setup
     * happens there.
     */
    public TracebackChartboost(Context context, IAgent agent) {
        super(context, agent);
    }
}
