/*
 * Ordinals 0, 1 and 2 index the red, green and blue entries in SysfsController's value arrays.
 */
package flar2.elementalxkernel.utilities;

public enum ColorChannel {
        RED, GREEN, BLUE
}
