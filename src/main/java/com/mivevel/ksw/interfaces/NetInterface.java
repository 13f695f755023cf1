/*
 * A single method that turns two string arguments into login data and may throw.
 */
package com.mivevel.ksw.interfaces;

public interface NetInterface {
    String getLoginData(String _param, String _values) throws Exception;
}
