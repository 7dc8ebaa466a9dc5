/*
 * Stand-in for the media clip of an outside ffmpeg library (org.b.a.a_2, which cannot be had): a
 * media file with the settings an ffmpeg run (org.b.a.b) reads for it. Only the fields the app sets.
 */
package org.b.a;

public class a_2 {

	final String path;

	/** video codec, e.g. "libx264" */
	public String c;

	/** frame rate, frames per second */
	public String d;

	/** audio codec, e.g. "aac" */
	public String f;

	/** container format, e.g. "mp4" */
	public String k;

	/** start time in seconds */
	public String l;

	/** length in seconds; 0 or less for the whole clip */
	public float m;

	public a_2(String path) {
		this.path = path;
	}
}
