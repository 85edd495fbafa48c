/*
 * Checked exception for cloud upgrade failures, carrying a message and optionally the underlying
 * cause.
 */
package com.velrino.management.cloud.exceptions;

public class CloudUpgradeException extends Exception {
    public CloudUpgradeException(String message, Throwable cause) { super(message, cause); }
    public CloudUpgradeException(String message) { super(message); }
}
