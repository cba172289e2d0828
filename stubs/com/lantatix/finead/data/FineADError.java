// Stand-in for the maker's ad layer (com.lantatix.finead.data.FineADError): why an ad load or
// show failed.
package com.lantatix.finead.data;

public class FineADError {
    private final int errorCode;
    private final String errorMessage;

    public FineADError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FineADError(" + errorCode + ", " + errorMessage + ")";
    }
}
