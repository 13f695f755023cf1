/*
 * Holds the reply's Code and FUNC as strings, the same two keys analysisJsonObjString reads. They
 * are protected so subclasses can read them directly.
 */
package com.mivevel.ksw.net.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    protected String Code;
    protected String FUNC;

    public String getFUNC() {
        return FUNC;
    }

    public void setFUNC(String FUNC) {
        this.FUNC = FUNC;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

}
