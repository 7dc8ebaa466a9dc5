/*
 * Stand-in for the shell callback of an outside ffmpeg library (org.b.a.c.a_2, which cannot be
 * had): told each line an ffmpeg run prints, then its exit code.
 */
package org.b.a.c;

public interface a_2 {

	void a(String shellOut);

	void a(int exitValue);
}
