/*
 * Callback interface whose single method signals that validation passed.
 */
package com.teltetia.util;

public interface ValidationListener {
    void onValidationSucceeded();
}
