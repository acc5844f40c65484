// Stand-in for the X5 web core: a value handed back to the page (e.g. chosen files).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
