/*
 * Read-only reply with a Code, an Integral count and a Message.
 */
package com.lorsario.handheld.longgang.result;

public class UserInResult {
    private int Code;
    private int Integral;
    private String Message;

    public int getCode() { return Code; }
    public int getIntegral() { return Integral; }
    public String getMessage() { return Message; }
}
