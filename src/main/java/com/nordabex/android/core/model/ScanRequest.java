/*
 * A mutable holder for one scanned code string. code stays null until setCode is called.
 */
package com.nordabex.android.core.model;

/**
 * A code read by the scanner, to act on.
 */
public class ScanRequest {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
