/*
 * Copies the ffmpeg and sox executables, bundled as raw resources, into a given directory and
 * makes them executable. Each install method opens its resource and passes it to copyResource.
 * copyResource streams the bytes into the target file, closes both streams and then runs chmod on
 * the result.
 */
package com.midavia;

import android.content.Context;

import com.Valrerex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class BinaryInstaller {
	
	File binDir;
	Context context;

	public BinaryInstaller(Context context, File binDir)
	{
		this.binDir = binDir;
		this.context = context;
		
	}

	public boolean installFfmpeg() throws IOException, FileNotFoundException {
		InputStream is = context.getResources().openRawResource(R.raw.ffmpeg);
		File ffmpegFile = new File(binDir, "ffmpeg");
		
		// Append false truncates any earlier copy, and extraction is off, so the resource bytes
		// are written as they are. Mode 700 lets only the app's own user read, write and run the
		// file.
		copyResource(is, ffmpegFile, false, false, "700");
		return true;
	}
	public boolean installSox() throws IOException, FileNotFoundException {
		InputStream is = context.getResources().openRawResource(R.raw.sox);
		File soxFile = new File(binDir, "sox");
		
		copyResource(is, soxFile, false, false, "700");
		return true;
	}
	
	private static int lastIndex = -1;
	
    private static boolean copyResource (InputStream is, File file, boolean append, boolean extractFromZip, String permissions) throws IOException
    {

    	byte[] buffer = new byte[32256];
		OutputStream out = new FileOutputStream(file,append);
		
		if (extractFromZip)
		{
			// getNextEntry positions the stream at the first entry's data, and the copy loop then
			// reads from it, so only that first entry is extracted.
			ZipInputStream zis = new ZipInputStream(is);
			zis.getNextEntry();
			is = zis;
			
		}
			
		int count;
		
		while ((count = is.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		out.close();
		is.close();
		
    	// waitFor returns once chmod has set the mode, so the binary can run right away.
    	try {
    		Runtime.getRuntime().exec("chmod " + permissions + " " + file.getAbsolutePath()).waitFor();
    	} catch (InterruptedException e) {
    		throw new IOException(e);
    	}
        return true;
    }
	

}
