/*
 * Minimal response: a status code and a message.
 */
package com.lorsario.handheld.longgang.net.data;

public class CommonResults {
    private int Code;
    private String Message;

    public int getCode() { return Code; }
    public String getMessage() { return Message; }
}
