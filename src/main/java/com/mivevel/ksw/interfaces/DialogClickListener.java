/*
 * A callback that receives an int identifying which dialog choice was clicked.
 */
package com.mivevel.ksw.interfaces;

public interface DialogClickListener {
    void click(int which);
}
