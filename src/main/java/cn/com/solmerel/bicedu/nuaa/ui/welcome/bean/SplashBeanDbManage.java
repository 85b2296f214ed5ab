package cn.com.solmerel.bicedu.nuaa.ui.welcome.bean;

/**
 * 启动页数据的存取。SplashActivity 只声明了这个类型的字段，没有用到它的成员。
 */
public class SplashBeanDbManage {
}
