/*
 * Response with a boolean result, an upload token and a message; the boolean getter is isResult.
 */
package com.lorsario.handheld.longgang.net.data;

public class GetQiniuTokenResult {
    private boolean Result;
    private String Token;
    private String Message;

    public boolean isResult() { return Result; }
    public String getToken() { return Token; }
    public String getMessage() { return Message; }
}
