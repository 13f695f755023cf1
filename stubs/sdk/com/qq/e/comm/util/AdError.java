// Stand-in for the gdt (Tencent) ad SDK, which no registry serves. See README "Stand-ins".
package com.qq.e.comm.util;

/**
 * Plain stand-in for the gdt (Tencent ads) SDK's error of a failed load.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
