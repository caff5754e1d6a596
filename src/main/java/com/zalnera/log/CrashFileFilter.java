package com.zalnera.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name ends with the given suffix, e.g. ".log".
 */
final class CrashFileFilter implements FilenameFilter {
	final String suffix;

	CrashFileFilter(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(suffix);
	}
}
