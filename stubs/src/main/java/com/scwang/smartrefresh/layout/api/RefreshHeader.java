// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a header, the kernel's header type.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
