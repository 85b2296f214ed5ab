// Stand-in for AgentWeb (com.just.agentweb): lets the app veto a permission the page asks for.
package com.just.agentweb;

public interface PermissionInterceptor {

    /** @return true 拦截（不再申请） */
    boolean intercept(String url, String[] permissions, String action);
}
