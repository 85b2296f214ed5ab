/*
 * Supplies a fixed base address for API requests.
 */
package cn.garvidor.school.http.server;

/**
 * 正式环境服务器配置
 */
public class ReleaseServer {

    /**
     * API host
     */
    public String getHost() {
        return "https://m.campus.example/";
    }
}
