package com.mivevel.ksw.utils.downloadutil;

/**
 * 描述下载任务的所有状态常量
 */
public class DownloadStatus {

	/** 当前影片在排队中（准备中） */
	public static final int WAIT = 42;
	/** 当前影片准备下载 */
	public static final int PREPARE = 43;
	/** 当前影片下载中 */
	public static final int LOADING = 44;
	/** 当前影片暂停中 */
	public static final int PAUSE = 45;
	/** 当前影片下载完成 */
	public static final int COMPLETE = 46;
	/** 当前影片下载错误 */
	public static final int FAIL = 47;
}
