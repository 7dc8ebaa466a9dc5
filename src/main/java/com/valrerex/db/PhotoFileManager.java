/*
 * Places a project's photos and music in folders under /mnt/sdcard/slideshow365 and copies files
 * between them. copyProjectPhotos hands each photo to BitmapUtils.compressToPng with a target
 * named after its timestamp, and when the global settings hold a music path it copies that file
 * into the same folder through copyFile. keepPhotosInPlace uses the same naming but returns only
 * photos already sitting at their target. copyMissingFiles creates thumbnails for images that a
 * destination folder lacks.
 */
package com.valrerex.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.Dortara.BitmapUtils;
import com.ixleza.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class PhotoFileManager
{
	Context context;

	public PhotoFileManager(Context context)
	{
		this.context = context;
	}

	/* Compress's and Copies Photos in Project Folder */
	/* Used for SD CARD storage */
	public ArrayList<Photo> copyProjectPhotos(ArrayList<Photo> photos, String dir)
	{
		// Returned copies keep the original path and take the input index i as their index, not
		// the destination path; a photo is included only when compressToPng returns true, and
		// paths without a dot are skipped.
		ArrayList<Photo> newPhotos = new ArrayList<Photo>();
		File directory = new File("/mnt/sdcard/slideshow365/" + dir + "/");
		if (!directory.exists())
			directory.mkdirs();

		for (int i = 0; i < photos.size(); i++) {
			Photo photo = photos.get(i);

			if (photo.getPath().contains(".")) {
				String extension = photo.getPath().substring(photo.getPath().lastIndexOf("."));
				String source = photo.getPath();
				// The target is the timestamp plus everything from the last dot; for example,
				// timestamp 123 and path /x/a.b.jpg give /mnt/sdcard/slideshow365/dir/123.jpg.
				String destination = "/mnt/sdcard/slideshow365/" + dir + "/" + photo.getTimestamp() + extension;

				if (BitmapUtils.compressToPng(source, destination)) {
					// This sits inside the loop, so the song is copied once per successfully
					// compressed photo, each time overwriting song.mp3 and song_raw.mp3 in the
					// project folder.
					if(com.Valrerex.Globals.settings.getMusicPath()!=null && !com.Valrerex.Globals.settings.getMusicPath().trim().equalsIgnoreCase("")){
						//copy music file to folder
						try {
							copyFile(new File(com.Valrerex.Globals.settings.getMusicPath()),
									new File(Environment.getExternalStorageDirectory() + "/slideshow365/"
												+ dir + "/" + "song" + ".mp3"));
							
							copyFile(new File(com.Valrerex.Globals.settings.getMusicPath()),
									new File(Environment.getExternalStorageDirectory() + "/slideshow365/"
												+ dir + "/" + "song_raw" + ".mp3"));
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Photo copy = new Photo(photo.getPath(), i);
					copy.setTimestamp(photo.getTimestamp());
					copy.setLabel(photo.getLabel());
					Log.e(source, destination);
					newPhotos.add(copy);
				}
			}
		}
		return newPhotos;
	}
	
	/**
	 * Writes sourceFile's bytes over destFile through a channel transfer, creating destFile first
	 * if needed. A missing source only prints a message, and the open that follows throws
	 * FileNotFoundException, which is printed. No error reaches the caller, and both channels are
	 * closed in finally.
	 */
	public void copyFile(File sourceFile, File destFile){
		
		if(!sourceFile.exists()){
			System.out.println("Source File Not Found!");

			
		}
		if(!destFile.exists()){
			try {
				destFile.createNewFile();
				System.out.println("Destination file doesn't exist. Creating one!");	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		FileChannel source  = null;
		FileChannel destination = null;
		
		try
		{
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			if (destination != null && source != null) {
				// Transfers source.size() bytes into the destination starting at position 0;
				// FileOutputStream has already truncated any earlier contents.
				destination.transferFrom(source, 0, source.size());
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally 
		{
			if(source != null) {
				try {
					source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Photos whose target differs from their path are passed to compressToPng and left out of the
	 * result whatever it returns. Only photos already at their target are returned, with their
	 * input index and timestamp. Paths without a dot are skipped.
	 */
	public ArrayList<Photo> keepPhotosInPlace(ArrayList<Photo> photos, String dir){
		ArrayList<Photo> newPhotos = new ArrayList<Photo>();
		for (int i = 0; i < photos.size(); i++) {
			Photo photo = photos.get(i);
			if (!photo.getPath().contains("."))
				continue;
			
			String extension = photo.getPath().substring(photo.getPath().lastIndexOf("."));
				// compress image
				String source = photo.getPath();
				// dir is joined straight to the timestamp with no separator.
				String destination = "/mnt/sdcard/slideshow365/" + dir + photo.getTimestamp() + extension;
				Log.i("Check"+source,destination);
				if(!source.equals(destination)){
					
					if (!BitmapUtils.compressToPng(source, destination)) {
						Log.i("copy", "File copy");
					}
					
				}else{
					Photo copy = new Photo(photo.getPath(), i);
					copy.setTimestamp(photo.getTimestamp());
					Log.i(source,destination);
					newPhotos.add(copy);
				}
		}
		return newPhotos;
	}
	
	/**
	 * For each accepted image in source, BitmapUtils.createThumbnail writes a file with the same
	 * name into destination unless one already exists, so repeated runs only fill gaps. If source
	 * is missing or unreadable, listFiles returns null and the loop does nothing.
	 */
	public static void copyMissingFiles (String source, String destination) {
		FilenameFilter filter = new ImageFileFilter();
		File dir = new File(source);
		File[] photos = dir.listFiles(filter);
		for (int i = 0; photos != null && i < photos.length; i++) {
			File dest = new File(destination + "/"  + photos[i].getName());
			if (!dest.exists()) {
				BitmapUtils.createThumbnail(photos[i].getPath(), destination + "/"  + photos[i].getName());
			}
		}
	}
	
	/**
	 * Matches are case-sensitive suffixes: .jpg and .JPG pass, but only lowercase .png, so .PNG
	 * and .jpeg files are ignored.
	 */
	private static final class ImageFileFilter implements FilenameFilter {
		@Override
		public final boolean accept(File dir, String name) {
			return name.endsWith(".JPG") || name.endsWith(".jpg") || name.endsWith(".png");
		}
	}

}
