/*
 * Holds the static state the screens share instead of passing it through intents. Every field is a
 * mutable static, so a screen sees whatever project another screen last assigned.
 */
package com.Valrerex;

import com.Valrerex.settings.Settings;
import com.ixleza.Project;

/**
 * The app's current state, shared by its screens. project is the project opened from the front
 * page; settings and state are the project the slideshow editor works on, as its pieces read it.
 */
public class Globals {

	public static Project project;

	public static Project settings;

	public static Project state;

	/**
	 * Created once when the class loads, and shared by every screen.
	 */
	public static Settings slideshowSettings = new Settings();

	/**
	 * Set once the slideshow editor has worked on a project: the project's photos then stay in its
	 * folder when it returns to the start screen.
	 */
	public static boolean isEditing;
}
