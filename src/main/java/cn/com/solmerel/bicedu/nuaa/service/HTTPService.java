/*
 * Declares an empty class with no fields, methods or behavior.
 */
package cn.com.solmerel.bicedu.nuaa.service;

public class HTTPService {
}
