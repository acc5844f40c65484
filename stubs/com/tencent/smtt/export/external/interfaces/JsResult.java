// Stand-in for the X5 web core: the answer to a JavaScript alert or confirm.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
