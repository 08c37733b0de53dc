// Stand-in for the Appodeal 3 SDK's ApdInitializationError (com.appodeal.ads.initializing): an
// ad network that failed to start; this device's network never fails.
package com.appodeal.ads.initializing;

public class ApdInitializationError extends Exception {
}
