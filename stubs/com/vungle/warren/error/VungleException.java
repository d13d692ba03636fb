// Stand-in for the Vungle SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.vungle.warren.error;

public class VungleException extends Exception {
    /**
     * Takes a message here; the SDK's constructor takes an error code.
     */
    public VungleException(String message) {
        super(message);
    }
}
