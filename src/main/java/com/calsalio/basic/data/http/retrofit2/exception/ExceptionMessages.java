/*
 * Holds shared error text for replies that arrive without a result.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

public class ExceptionMessages {
    public static final String NULL_RESULT = "the server returned no result";
}
