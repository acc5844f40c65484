// Stand-in for the pull-to-refresh library: the layout as handed to its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
