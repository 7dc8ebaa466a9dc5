/*
 * Holds how saved slideshows are kept, plus a static reader for the current slideshow's
 * transition. Both flags start true and have no setters.
 */
package com.Valrerex.settings;

import com.Valrerex.Globals;

/**
 * How a saved slideshow is kept: ProjectTableDBAdapter.saveSlideshow leaves its row open only
 * when both are enabled.
 */
public class Settings {

	private boolean keepOpen = true;

	private boolean editing = true;

	public boolean isKeepOpenEnabled() {
		return keepOpen;
	}

	public boolean isEditingEnabled() {
		return editing;
	}

	/** The transition effect of the slideshow being edited, 0 when none is. */
	public static int getTransitionEffect() {
		// Null-safe, so it can be called before any slideshow is being edited.
		return Globals.settings == null ? 0 : Globals.settings.getTransition();
	}
}
