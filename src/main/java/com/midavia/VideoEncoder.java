/*
 * Builds and runs command-line ffmpeg and sox jobs that turn numbered JPEG images and an optional
 * music track into a 640x480 H.264 MP4 slideshow on external storage. The constructor reads the
 * per-image delay from the shared Globals.settings, derives a frame rate from it, and installs
 * both executables into the app's bin directory if they are absent. With music, encode runs three
 * steps in order: ffmpeg cuts the song into music.wav, sox pads and fades it into demo.wav, and
 * ffmpeg joins the images with demo.wav. Without music, one ffmpeg step encodes the images alone.
 */
package com.midavia;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.Valrerex.Globals;
import com.midavia.ProcessUtils.ProcessOutputListener;
import com.valrerex.db.ProjectTableDBAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class VideoEncoder {

	/**
	 * Only the first name in each array is used, to test whether that binary is already installed.
	 */
	String[] ffmpegNames = new String[] { "ffmpeg" };
	String[] soxNames = new String[] { "sox" };

	/**
	 * ffmpegDir and soxDir are set to the same directory, so both binaries sit side by side.
	 */
	File ffmpegDir;
	File soxDir;
	Context context;
	/**
	 * Frames per second for the image input, equal to one over the seconds each image stays on
	 * screen. A delay of 2 gives 0.5, so each picture is held for two seconds.
	 */
	double framerate;

	/**
	 * runProcess uses this to save the reported duration against the current project's timestamp.
	 */
	ProjectTableDBAdapter durationReporter;

	public VideoEncoder(Context context) throws FileNotFoundException,	IOException {

		// on first install, the ffmpeg binary will need to be loaded onto the
		// device
		this.context = context;
		// The hard-coded commands in encode use /data/data/com.Valrerex/app_bin, the directory
		// getDir("bin") maps to for that package.
		this.ffmpegDir = context.getDir("bin", 0);
		this.soxDir = context.getDir("bin", 0);
		durationReporter = new ProjectTableDBAdapter(context); 
		
			// The division is done in doubles, so a delay of 0 yields infinity rather than an
			// exception. encode's auto-adjust branch sets its own rate before that value is used.
			framerate = 1.0/Globals.settings.getDelay();
			Log.i("transition time", Globals.settings.getSelectedDelay() + "");
			Log.i("delay between images", Globals.settings.getDelay() + "");
			Log.i("framerate",framerate + "");
		
		// Only existence is checked, so a binary left by an earlier install is reused as it is.
		if (!new File(ffmpegDir, ffmpegNames[0]).exists()) {
			BinaryInstaller bi = new BinaryInstaller(context, ffmpegDir);
			bi.installFfmpeg();
		}
		if (!new File(soxDir, soxNames[0]).exists()) {
			BinaryInstaller bi = new BinaryInstaller(context, soxDir);
			bi.installSox();
		}
	}

	// Runs a command, logs its output and stores any duration it reports.
	private void runProcess(String[] command, ProcessOutputListener listener) throws Exception
	{
        	Process proc;

        	try
        	{
	        	ProcessBuilder pb = new ProcessBuilder(command);
	    		// stderr is merged into stdout, so ffmpeg's log, which it prints on stderr,
	    		// arrives through the one reader below.
	    		pb.redirectErrorStream(true);
	    		proc = pb.start();
        	}
        	catch (Exception ioe)
        	{
        		// If starting the process fails, one more identical attempt is made, and a second
        		// failure propagates to the caller.
        		ProcessBuilder pb = new ProcessBuilder(command);
	    		pb.redirectErrorStream(true);
	    		proc = pb.start();
        	}
    		
		   
    		BufferedReader reader = new BufferedReader (new InputStreamReader(proc.getInputStream()));

            String line;
           
               Log.v("imagetovideo", "***Starting FFMPEG***");
    		
               while ((line = reader.readLine()) != null) {
                   // just loop thu the lines.
			 Log.v("imagetovideo", "***" + line + "***");
			 // Each matching line overwrites the stored value, so when a run reports several
			 // durations (one per input), the last one read remains.
			 if (line.contains("Duration:")) {
				 String durationSplitter = "Duration: ";
				 // For "  Duration: 00:03:25.14, start: 0.000000", removing the prefix and
				 // trimming leaves text whose first 11 characters are "00:03:25.14".
				 String outVideoDuration = line.replaceFirst(durationSplitter, "").trim().substring(0,11);
				 Log.v("DURATAION: ", "" + outVideoDuration);
				 // store the reported duration for the current project
				 durationReporter.updateMusicFileDuration(Globals.settings.getTimestamp(), outVideoDuration);
			 }
               }
               // wait only after the output is drained so a full pipe cannot block the process
               int exitValue = proc.waitFor();
               Log.v("imagetovideo", "***Ending FFMPEG***");
            

            if(reader!=null)
        	{
        		reader.close();
        		reader = null;
        	}
            // a failed step throws, so no later step runs on a file it did not write
            if (exitValue != 0)
            	throw new IOException(command[0] + " exited with " + exitValue);
	}
	
	/**
	 * Every branch reads the delay, photo count, music path and file names from Globals.settings
	 * at call time. The framerate field is the one set in the constructor, except in the
	 * auto-adjust branch.
	 */
	public void encode(ProcessOutputListener listener)
			throws Exception {
		
			// The branch is chosen by the per-image delay in seconds, and only delays 0 to 5 are
			// handled, so any other value runs nothing. Unlike the later branches, this one does
			// not check for a music path and always runs all three steps.
			if (Globals.settings.getDelay() == 0) {
				
				Log.i("ffmpeg", "auto adjust if");
				// The song is shared evenly over the photos plus one extra slot: a 60-second song
				// with 5 photos gives a delay of 10 and a frame rate of 0.1.
				double delay = ((double)Globals.settings.getSongDuration() / (Globals.settings.getPhotos().size() + 1));
				framerate = 1/delay;
				
				Log.v("inside if delay",delay + "");
				Log.v("inside if framerate",framerate + "");
				
				// -y overwrites music.wav without prompting, and -t keeps only the first
				// song-duration seconds of the source.
				String[] ffmpegCommand = {"/data/data/com.Valrerex/app_bin/ffmpeg", "-y", "-i", "/data/data/com.Valrerex/app_ipMusic/student.mp3", "-t", (Globals.settings.getSongDuration()) + "","/data/data/com.Valrerex/app_ipMusic/music.wav"};
				
				// sox adds 1.5 seconds of silence at the start (pad 1.5 0). fade with type h then
				// applies a half-sine shape with no fade-in, a stop position at the given length
				// and a five-second fade-out.
				String[] soxArgs = {"/data/data/com.Valrerex/app_bin/sox", "/data/data/com.Valrerex/app_ipMusic/music.wav", "/data/data/com.Valrerex/app_ipMusic/demo.wav","pad","1.5","0","fade","h","0:0",(Globals.settings.getSongDuration()) + "","5"};
				
				Log.i("ffmpegmusictime transition time 0", framerate + " " + (Globals.settings.getSongDuration()) );
				// -r before -i sets how fast the image sequence is read, so each image lasts delay
				// seconds, and the later -r gives the output the same rate. -strict -2 lets ffmpeg
				// use its built-in aac encoder.
				String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-i","/data/data/com.Valrerex/app_ipMusic/demo.wav","-qscale","1","-vcodec","libx264","-acodec","aac","-strict","-2","-r",framerate+"","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
				// Each runProcess call blocks until its process exits, so music.wav exists before
				// sox reads it and demo.wav exists before the final ffmpeg step.
				runProcess(ffmpegCommand, listener);
				runProcess(soxArgs, listener);
				runProcess(command, listener);
				
			}
			else if (Globals.settings.getDelay() == 5) {
				
				Log.i("music path", Globals.settings.getMusicPath() + "");
				if (Globals.settings.getMusicPath() != null && !Globals.settings.getMusicPath().equals("")) {
				// The audio is cut to one five-second slot per photo plus one: 4 photos give (4 +
				// 1) * 5 = 25 seconds.
				String[] ffmpegCommand = {"/data/data/com.Valrerex/app_bin/ffmpeg", "-y", "-i", "/data/data/com.Valrerex/app_ipMusic/student.mp3", "-t", ((Globals.settings.getPhotos().size() + 1)*Globals.settings.getDelay()) + "","/data/data/com.Valrerex/app_ipMusic/music.wav"};
				
				String[] soxArgs = {"/data/data/com.Valrerex/app_bin/sox", "/data/data/com.Valrerex/app_ipMusic/music.wav", "/data/data/com.Valrerex/app_ipMusic/demo.wav","pad","1.5","0","fade","h","0:0",((Globals.settings.getPhotos().size() + 1)*Globals.settings.getDelay()) + "","5"};
				
				Log.i("ffmpegmusictime transition time 5", framerate + " " + (Globals.settings.getPhotos().size() + 1)*Globals.settings.getDelay());
				Log.d("msg1", "ffmpeg" + Globals.settings.getPhotos().size());
				// An output rate of 0.2 frames per second equals 1/5, which matches this branch's
				// five-second delay.
				String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-i","/data/data/com.Valrerex/app_ipMusic/demo.wav","-qscale","1","-vcodec","libx264","-acodec","aac","-strict","-2","-r","0.2","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
				runProcess(ffmpegCommand,listener);
				runProcess(soxArgs, listener);
				runProcess(command,listener);
				}
				else {
					Log.d("msg1", "ffmpeg" + Globals.settings.getPhotos().size());
					Log.i("time", (Globals.settings.getPhotos().size() + 1)*Globals.settings.getDelay() + "1");
					// Without audio, -t caps the video at the slideshow length plus one second, so
					// 4 photos give 26 seconds. -b 512k sets the video bitrate.
					String[] noMusicCommand = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r","0.2","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-qscale","1","-t",((Globals.settings.getPhotos().size() + 1)*Globals.settings.getDelay() + 1) + "","-vcodec","libx264","-b","512k","-s","640x480","-r","0.2",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(noMusicCommand, listener);
				}
			} else if (Globals.settings.getDelay() == 2) {
			
				if (Globals.settings.getMusicPath() != null && !Globals.settings.getMusicPath().equals("")) {
					// Here the length is two seconds per photo plus four, so 4 photos give 12
					// seconds.
					String[] ffmpegCommand = {"/data/data/com.Valrerex/app_bin/ffmpeg", "-y", "-i", "/data/data/com.Valrerex/app_ipMusic/student.mp3", "-t", ((Globals.settings.getPhotos().size() * Globals.settings.getDelay()) + 4) + "","/data/data/com.Valrerex/app_ipMusic/music.wav"};
					
					String[] soxArgs = {"/data/data/com.Valrerex/app_bin/sox", "/data/data/com.Valrerex/app_ipMusic/music.wav", "/data/data/com.Valrerex/app_ipMusic/demo.wav","pad","1.5","0","fade","h","0:0",((Globals.settings.getPhotos().size() * Globals.settings.getDelay()) + 4) + "","5"};
					
					Log.i("ffmpegmusictime", (Globals.settings.getPhotos().size() + 3) * Globals.settings.getDelay() + "");
					Log.d("msg1", "ffmpeg if" + Globals.settings.getPhotos().size());
					// -shortest ends the output when the shorter of the image and audio streams
					// runs out, in place of a fixed -t.
					String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-i","/data/data/com.Valrerex/app_ipMusic/demo.wav","-qscale","1","-shortest","-vcodec","libx264","-acodec","aac","-strict","-2","-s","640x480",(Environment.getExternalStorageDirectory()+ "/Slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(ffmpegCommand, listener);
					runProcess(soxArgs, listener);
					runProcess(command, listener);
				}
				else {
					Log.d("msg1", "ffmpeg else" + Globals.settings.getPhotos().size());
					// The cap matches the music case's length, photos * 2 + 4, which is 12 seconds
					// for 4 photos.
					String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-qscale","1","-t",(Globals.settings.getPhotos().size() * Globals.settings.getDelay()) + 4 + "","-vcodec","libx264","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(command, listener);
				}
			}
			else if (Globals.settings.getDelay() == 3) {
				Log.i("song duration in  3 sec delay:-",((Globals.settings.getPhotos().size() * Globals.settings.getDelay()) + 2 ) + "");
				if (Globals.settings.getMusicPath() != null && !Globals.settings.getMusicPath().equals("")) {
					// The audio is three seconds per photo plus two, so 4 photos give 14 seconds,
					// before sox adds its 1.5-second pad.
					String[] ffmpegCommand = {"/data/data/com.Valrerex/app_bin/ffmpeg", "-y", "-i", "/data/data/com.Valrerex/app_ipMusic/student.mp3", "-t", ((Globals.settings.getPhotos().size() * Globals.settings.getDelay()) + 2) + "","/data/data/com.Valrerex/app_ipMusic/music.wav"};
					
					String[] soxArgs = {"/data/data/com.Valrerex/app_bin/sox", "/data/data/com.Valrerex/app_ipMusic/music.wav", "/data/data/com.Valrerex/app_ipMusic/demo.wav","pad","1.5","0","fade","h","0:0",((Globals.settings.getPhotos().size() * Globals.settings.getDelay()) + 2) + "","5"};
					
					Log.i("ffmpegmusictime", (Globals.settings.getPhotos().size() + 2) * Globals.settings.getDelay() + "");
					Log.d("msg1", "ffmpeg if" + Globals.settings.getPhotos().size());
					// The video cap is (photos + 2) * 3, which is 18 seconds for 4 photos.
					String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-i","/data/data/com.Valrerex/app_ipMusic/demo.wav","-qscale","1","-t",(Globals.settings.getPhotos().size() + 2) * Globals.settings.getDelay() + "","-vcodec","libx264","-acodec","aac","-strict","-2","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(ffmpegCommand, listener);
					runProcess(soxArgs, listener);
					runProcess(command, listener);
				}
				else {
					Log.d("msg1", "ffmpeg else" + Globals.settings.getPhotos().size());
					String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-qscale","1","-t",(Globals.settings.getPhotos().size() + 2) * Globals.settings.getDelay() + "","-vcodec","libx264","-b","512k","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(command,listener);
				}
			} else if (Globals.settings.getDelay() == 4){
				Log.i("music path", Globals.settings.getMusicPath() + "");
				Log.d("msg1", "inside case 4");
				if (Globals.settings.getMusicPath() != null && !Globals.settings.getMusicPath().equals("")) {
					// The audio is (photos + 1) * 4 seconds, while the video below is capped at
					// (photos + 2) * 4, so 4 photos give 20 and 24 seconds.
					String[] ffmpegCommand = {"/data/data/com.Valrerex/app_bin/ffmpeg", "-y", "-i", "/data/data/com.Valrerex/app_ipMusic/student.mp3", "-t", ((Globals.settings.getPhotos().size() + 1)*Globals.settings.getDelay()) + "","/data/data/com.Valrerex/app_ipMusic/music.wav"};
					
					String[] soxArgs = {"/data/data/com.Valrerex/app_bin/sox", "/data/data/com.Valrerex/app_ipMusic/music.wav", "/data/data/com.Valrerex/app_ipMusic/demo.wav","pad","1.5","0","fade","h","0:0",((Globals.settings.getPhotos().size() + 1)*Globals.settings.getDelay()) + "","5"};
					
					String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-i","/data/data/com.Valrerex/app_ipMusic/demo.wav","-qscale","1","-t",(Globals.settings.getPhotos().size() + 2)*Globals.settings.getDelay() + "","-vcodec","libx264","-acodec","aac","-strict","-2","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(ffmpegCommand, listener);
					runProcess(soxArgs, listener);
					runProcess(command, listener);
				}
				else {
					Log.d("msg1", "ffmpeg else" + Globals.settings.getPhotos().size());
					Log.i("file count", "" + (Counters.counter * 4 + 4));
					// -t (photos + 2) * 4 gives 24 seconds for 4 photos, and -b 512k sets the
					// video bitrate.
					String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-qscale","1","-t",(Globals.settings.getPhotos().size() + 2)*Globals.settings.getDelay() + "","-vcodec","libx264","-b","512k","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(command, listener);
				}
			} else if (Globals.settings.getDelay() == 0) {
				Log.i("ffmpeg", "auto adjust");
				
				if (Globals.settings.getMusicPath() != null && !Globals.settings.getMusicPath().equals("")) {
					
				}
				
			} else if (Globals.settings.getDelay() == 1){
				if (Globals.settings.getMusicPath() != null && !Globals.settings.getMusicPath().equals("")) {
					String[] ffmpegCommand = {"/data/data/com.Valrerex/app_bin/ffmpeg", "-y", "-i", "/data/data/com.Valrerex/app_ipMusic/student.mp3", "-t", ((Globals.settings.getPhotos().size() + 4)*Globals.settings.getDelay()) + "","/data/data/com.Valrerex/app_ipMusic/music.wav"};
					
					// This sox call passes a fade-in length of 0 and a stop position written as
					// "0:" followed by the length, which is 0:8 for 4 photos. No fade-out length
					// is given.
					String[] soxArgs = {"/data/data/com.Valrerex/app_bin/sox", "/data/data/com.Valrerex/app_ipMusic/music.wav", "/data/data/com.Valrerex/app_ipMusic/demo.wav","pad","1.5","0","fade","h","0:0","0",("0:" + (Globals.settings.getPhotos().size() + 4)*Globals.settings.getDelay())};
					
					Log.i("ffmpegmusictime", (Globals.settings.getPhotos().size() + 4)*Globals.settings.getDelay() + "");
					Log.d("msg1", "ffmpeg" + Globals.settings.getPhotos().size());
					// At one second per image, -t (photos + 3) gives 7 seconds for 4 photos, and
					// -shortest can end the output sooner.
					String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-i","/data/data/com.Valrerex/app_ipMusic/demo.wav","-qscale","1","-shortest","-t",(Globals.settings.getPhotos().size() + 3)*Globals.settings.getDelay() + "","-vcodec","libx264","-acodec","aac","-strict","-2","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(ffmpegCommand, listener);
					runProcess(soxArgs, listener);
					runProcess(command, listener);
				} else {
					Log.d("msg1", "ffmpeg" + Globals.settings.getPhotos().size());
					// Without music, the cap is photos + 4 seconds, which is 8 for 4 photos.
					String[] command = {"/data/data/com.Valrerex/app_bin/ffmpeg","-y","-r",framerate+"","-i","/data/data/com.Valrerex/app_ipImg/image%3d.jpg","-qscale","1","-t",((Globals.settings.getPhotos().size() + 4)*Globals.settings.getDelay()) + "","-vcodec","libx264","-b","512k","-s","640x480",(Environment.getExternalStorageDirectory()+ "/slideshow365/" + Globals.settings.getFileNamePrefix() + Globals.settings.getFileNameSuffix() + ".mp4")};
					runProcess(command, listener);
				}
			}
			
		}

}
