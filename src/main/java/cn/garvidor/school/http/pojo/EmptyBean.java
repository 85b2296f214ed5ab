package cn.garvidor.school.http.pojo;

/**
 * 后台返回 data 为空时使用
 */
public class EmptyBean {
}
