/*
 * Unchecked root for the backend-result exceptions, with or without a message.
 */
package cn.garvidor.school.http.exception;

/**
 * 请求已到达后台、由后台返回的异常（不属于网络/IO异常，BaseModel 不会重试）
 */
public class BaseException extends RuntimeException {

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }
}
