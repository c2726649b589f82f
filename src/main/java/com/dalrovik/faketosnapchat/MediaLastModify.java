/*
 * Holder that mediatime fills; its time starts at 0 before any file is checked.
 */
package com.dalrovik.faketosnapchat;

/**
 * The newest last-modified time of the pending files, in milliseconds (0 when there are none).
 */
public class MediaLastModify {

	public long time;

}
