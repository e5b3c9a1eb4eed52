package com.dralelia;

import java.io.Serializable;

/**
 * The image handed between screens under the "image" extra: the file to open and the file it
 * came from.
 */
public class ImageExtra implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String originalPath;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
