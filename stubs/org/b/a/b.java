/*
 * Stand-in for the ffmpeg controller of an outside library (org.b.a.b, which cannot be had): does
 * the three jobs the app gives it (cut a song, encode a video, put a song under a video) with
 * Debian's ffmpeg, one run at a time in its temporary folder; each call waits for the run and then
 * tells the callback each line ffmpeg printed and its exit code.
 */
package org.b.a;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class b {

	private final File tmpDir;

	/**
	 * tmpDir: the runs' working folder, made when missing. binDir: where the library kept its own
	 * ffmpeg; the host's ffmpeg is run instead.
	 */
	public b(File tmpDir, File binDir) throws IOException {
		if (!tmpDir.isDirectory() && !tmpDir.mkdirs())
			throw new IOException("cannot make " + tmpDir);
		this.tmpDir = tmpDir;
	}

	/**
	 * Cuts clip into out: from its start time l (the beginning when null), clip.m seconds long.
	 */
	public void a(a_2 clip, String out, org.b.a.c.a_2 callback) throws IOException, InterruptedException {
		List<String> command = command();
		if (clip.l != null) {
			command.add("-ss");
			command.add(clip.l);
		}
		command.add("-i");
		command.add(clip.path);
		length(command, clip.m);
		command.add(out);
		run(command, callback);
	}

	/**
	 * Encodes video into out (H.264), video.m seconds long; with audio under it when audio is
	 * given, from audioStart seconds of it on when that is not negative.
	 */
	public void a(a_2 video, a_2 audio, double audioStart, String out, org.b.a.c.a_2 callback)
			throws IOException, InterruptedException {
		List<String> command = command();
		command.add("-i");
		command.add(video.path);
		if (audio != null) {
			if (audioStart >= 0) {
				command.add("-ss");
				command.add(Double.toString(audioStart));
			}
			command.add("-i");
			command.add(audio.path);
		}
		length(command, video.m);
		command.add("-c:v");
		command.add("libx264");
		command.add("-pix_fmt");
		command.add("yuv420p");
		command.add(out);
		run(command, callback);
	}

	/**
	 * Puts audio under the video into out.path, with out's video codec c, frame rate d, audio codec
	 * f, format k and length m (each left to ffmpeg when unset).
	 */
	public void a(a_2 video, a_2 audio, a_2 out, org.b.a.c.a_2 callback) throws IOException, InterruptedException {
		List<String> command = command();
		command.add("-i");
		command.add(video.path);
		command.add("-i");
		command.add(audio.path);
		command.add("-map");
		command.add("0:v");
		command.add("-map");
		command.add("1:a");
		length(command, out.m);
		option(command, "-c:v", out.c);
		option(command, "-r", out.d);
		option(command, "-c:a", out.f);
		option(command, "-f", out.k);
		command.add("-pix_fmt");
		command.add("yuv420p");
		command.add(out.path);
		run(command, callback);
	}

	private static List<String> command() {
		List<String> command = new ArrayList<String>();
		command.add("ffmpeg");
		command.add("-y");
		return command;
	}

	private static void length(List<String> command, float seconds) {
		if (seconds > 0) {
			command.add("-t");
			command.add(Float.toString(seconds));
		}
	}

	private static void option(List<String> command, String name, String value) {
		if (value != null) {
			command.add(name);
			command.add(value);
		}
	}

	private void run(List<String> command, org.b.a.c.a_2 callback) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).directory(tmpDir).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = output.readLine()) != null)
			callback.a(line);
		output.close();
		callback.a(process.waitFor());
	}
}
