/*
 * Checked exception that board cells declare for failed ball placement or removal.
 */
package com.zallavan.checkers.exceptions;

public class CantFillException extends  Exception {

    public CantFillException(String error) {
        super(error);
    }
}
