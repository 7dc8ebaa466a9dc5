/*
 * Stand-in for the AdColony SDK's rewarded video (V4VC) reward under its obfuscated name r (an ad
 * service, not rebuilt): this stand-in grants none.
 */
package com.jirbo.adcolony;

public class r {
}
