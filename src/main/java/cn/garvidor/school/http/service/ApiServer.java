/*
 * Declares no request methods, so a Retrofit proxy built from it exposes no calls.
 */
package cn.garvidor.school.http.service;

public interface ApiServer {
}
