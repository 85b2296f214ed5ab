// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a footer, the kernel's footer type.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
