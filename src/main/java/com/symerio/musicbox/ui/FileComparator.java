/*
 * Orders File objects for a file-browser listing: directories come before regular files, and any
 * other pair is ordered by name with String.compareTo, which is case-sensitive, so "B.mp3" sorts
 * before "a.mp3".
 */
package com.symerio.musicbox.ui;

import java.io.File;
import java.util.Comparator;

/**
 * 文件选择比较器
 * 
 */
final class FileComparator implements Comparator {

	final FileBrowser.Listener owner;

	FileComparator(FileBrowser.Listener listener) {
		this.owner = listener;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		File file1 = (File) obj1;
		File file2 = (File) obj2;
		if (file1.isDirectory() && file2.isFile()) {
			return -1;
		}
		if (file1.isFile() && file2.isDirectory()) {
			return 1;
		}
		// Two directories, two files, or a File that is neither (such as a path that no longer
		// exists) all reach this name comparison.
		return file1.getName().compareTo(file2.getName());
	}

	private static int compareFiles(File file1, File file2) {

		if (file1.isDirectory() && file2.isFile()) {
			return -1;
		} else if (file1.isFile() && file2.isDirectory()) {
			return 1;
		} else {
			return file1.getName().compareTo(file2.getName());
		}
	}
}
