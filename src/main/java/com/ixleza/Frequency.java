/*
 * Repeat options stored on a Project and compared in its equality check.
 */
package com.ixleza;

public enum Frequency {
    Daily, Weekly, Monthly, NoRemainder
}
