/*
 * Unchecked BaseException subtype whose message, when given, holds the backend's text.
 */
package cn.garvidor.school.http.exception;

/**
 * 后台返回的错误结果，message 为后台的提示信息
 */
public class ResultException extends BaseException {

    public ResultException() {
        super();
    }

    public ResultException(String message) {
        super(message);
    }
}
