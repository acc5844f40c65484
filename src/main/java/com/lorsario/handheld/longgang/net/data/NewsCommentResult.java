/*
 * Read-only reply with a Result string, an Integral count and a Message. Unset fields stay null or
 * 0.
 */
package com.lorsario.handheld.longgang.net.data;

public class NewsCommentResult {
    private String Result;
    private int Integral;
    private String Message;

    public String getResult() { return Result; }
    public int getIntegral() { return Integral; }
    public String getMessage() { return Message; }
}
