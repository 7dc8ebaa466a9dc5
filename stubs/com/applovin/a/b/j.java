/*
 * Stand-in for the AppLovin SDK's base type of its ads under its obfuscated name j (an ad service,
 * not rebuilt): declares nothing.
 */
package com.applovin.a.b;

public interface j {
}
