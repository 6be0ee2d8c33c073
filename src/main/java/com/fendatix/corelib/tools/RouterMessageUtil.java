/*
 * Declares no fields or methods; the class body is empty.
 */
package com.fendatix.corelib.tools;

public class RouterMessageUtil {
}
