/*
 * Holds one shared string constant for download-related code to reference.
 */
package com.mivevel.ksw.utils.downloadutil;

public class DownloadConstant {

	public static final String EXTRA_INTENT_DOWNLOAD = "demo_download_extra";
}
