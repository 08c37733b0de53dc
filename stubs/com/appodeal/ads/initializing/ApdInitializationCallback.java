// Stand-in for the Appodeal 3 SDK's ApdInitializationCallback (com.appodeal.ads.initializing).
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    /** errors is null when every network started. */
    void onInitializationFinished(List<ApdInitializationError> errors);
}
