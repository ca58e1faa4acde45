/*
 * Checked exception that wraps a billing response code and its message in an IabResult.
 */
package com.syrania.keepsafe.inappbilling;

public class IabException extends Exception {
    final IabResult mResult;

    public IabException(int response, String message) {
        super(message);
        mResult = new IabResult(response, message);
    }
}
