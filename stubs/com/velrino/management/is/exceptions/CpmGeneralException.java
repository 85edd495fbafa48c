// Stand-in for the management server's CpmGeneralException: the unchecked error that an upgrade rule reports.
package com.velrino.management.is.exceptions;

public class CpmGeneralException extends RuntimeException {
    public CpmGeneralException(String message, Object[] args, String defaultMessage, Throwable cause) {
        super(message, cause);
    }
}
