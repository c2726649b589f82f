/*
 * Locates the app's files in the snapcatch folder on external storage, whose cache subfolder holds
 * the two pending media files. Building an instance creates that cache folder if needed. guardar
 * only forms paths, readBytes copies a stream up to an optional cap, and saveImage writes bytes to
 * a file. mediatime and preenvio_eliminartodo look at or delete the pending pair.
 */
package com.dalrovik.faketosnapchat;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the app under external storage: snapcatch/cache holds the media waiting to be sent.
 */
public class MediaUtilities {

	// The pending files, under snapcatch/cache.
	static final String[] pendientes = {"sentphoto.jpg.nomedia", "sentvideo.mp4.nomedia"};

	File carpeta;
	File cache;

	public MediaUtilities() {
		carpeta = new File(Environment.getExternalStorageDirectory(), "snapcatch");
		cache = new File(carpeta, "cache");
		cache.mkdirs();
	}

	//Return the file with this name under snapcatch/
	public File guardar(String name) {
		// Builds the path only; the file is neither created nor checked.
		return new File(carpeta, name);
	}

	//Read the whole stream
	public byte[] readBytes(InputStream inputStream) throws IOException {
		return readBytes(inputStream, Integer.MAX_VALUE);
	}

	//Read the stream, at most max bytes
	public byte[] readBytes(InputStream inputStream, int max) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bloque = new byte[8192];
		int leidos;
		// Each read asks for no more than the room left under max, so the result never exceeds
		// max. For example, with max 10 and a 20-byte stream, the first read takes 10 bytes and
		// the loop ends. A shorter stream just returns what it held.
		while (buffer.size() < max && (leidos = inputStream.read(bloque, 0, Math.min(bloque.length, max - buffer.size()))) != -1) {
			buffer.write(bloque, 0, leidos);
		}
		return buffer.toByteArray();
	}

	//Write the bytes on the file
	public void saveImage(byte[] data, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Failures are only printed, so the caller sees no exception.
			e.printStackTrace();
		}
	}

	//Newest last modified time of the pending files
	public MediaLastModify mediatime() {
		MediaLastModify media = new MediaLastModify();
		for (String name : pendientes) {
			// lastModified returns 0 for a missing file, so an absent file never raises the
			// result. If both files are missing, time stays 0.
			media.time = Math.max(media.time, new File(cache, name).lastModified());
		}
		return media;
	}

	//Delete the pending files
	public void preenvio_eliminartodo() {
		for (String name : pendientes) {
			new File(cache, name).delete();
		}
	}

}
