/*
 * Read-only share reply: a success flag and an Integral count.
 */
package com.lorsario.handheld.longgang.result;

public class PostShareRe {
    private boolean Result;
    private int Integral;

    public boolean isResult() { return Result; }
    public int getIntegral() { return Integral; }
}
