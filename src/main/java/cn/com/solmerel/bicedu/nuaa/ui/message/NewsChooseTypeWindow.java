package cn.com.solmerel.bicedu.nuaa.ui.message;

/**
 * 消息中心选择消息类型的弹窗。HomePageNewsMoreV2Activity 只声明了它的字段，没有用到它的任何成员。
 */
public class NewsChooseTypeWindow {
}
