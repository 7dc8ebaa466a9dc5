/*
 * Stand-in for the AppLovin SDK's settings under its obfuscated name m (an ad service, not
 * rebuilt): holds nothing.
 */
package com.applovin.c;

public class m {
}
