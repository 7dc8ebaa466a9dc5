/*
 * Holds one static int shared by the whole process, starting at zero.
 */
package com.midavia;

public class Counters {
    public static int counter = 0;
}
