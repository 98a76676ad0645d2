// Stand-in for the root shell library (obfuscated name kept): the exception raised when root is refused.
package com.d.a.a;

/**
 * Checked exception for a refused root shell. Callers declare and catch it next to IOException
 * and TimeoutException; this stand-in never throws it.
 */
public class a_2 extends Exception {
}
