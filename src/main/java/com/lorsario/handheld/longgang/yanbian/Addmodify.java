/*
 * Read-only State flag and Message; only reflection can set them.
 */
package com.lorsario.handheld.longgang.yanbian;

public class Addmodify {
    private boolean State;
    private String Message;

    public boolean getState() { return State; }
    public String getMessage() { return Message; }
}
