// Small replacement of OkGo's HttpParams, which no registry serves. See README "Stand-ins".
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the OkGo library's request parameters (not served by Maven Central): a plain holder of
 * the string and file parameters that the app puts, read by com.mivevel.ksw.utils.NetUtil.
 */
public class HttpParams {
    public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    public final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, File file) {
        fileParams.put(key, file);
    }

    public void put(String key, String value, boolean... replace) {
        urlParams.put(key, value);
    }
}
