/*
 * An image for callPlatformSupportThirdShare, given as a Bitmap or a path.
 */
package com.zalrilin.sdks.beans;

import android.graphics.Bitmap;

public class ShareInfo {
	public Bitmap bitmap;
	public String img_path;
}
