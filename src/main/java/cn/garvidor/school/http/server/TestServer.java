/*
 * Subclasses ReleaseServer and overrides getHost to return a fixed alternate API host.
 */
package cn.garvidor.school.http.server;

public class TestServer extends ReleaseServer {
    /**
     * API host
     */
    @Override
    public String getHost() {
        return "https://www.baidu.com/";
    }
}
