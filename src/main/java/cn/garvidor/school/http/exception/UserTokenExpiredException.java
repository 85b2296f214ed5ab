package cn.garvidor.school.http.exception;

/**
 * 用户token失效（后台code 10013）；与 ResultException 并列，AbsObserver 单独处理
 */
public class UserTokenExpiredException extends BaseException {

    /**
     * Carries no message; handlers tell it apart only by its type.
     */
    public UserTokenExpiredException() {
        super();
    }
}
