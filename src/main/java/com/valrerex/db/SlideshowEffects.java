package com.valrerex.db;

/** The slideshow's transition effects; SlideShowHandler keeps one. */
public class SlideshowEffects {
}
