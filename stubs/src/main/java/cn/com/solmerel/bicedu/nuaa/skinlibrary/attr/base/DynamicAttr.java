// Stand-in for the skin library's DynamicAttr (ThemeSkinning, re-packaged by the app): only the type IDynamicNewView names.
package cn.com.solmerel.bicedu.nuaa.skinlibrary.attr.base;

/**
 * 动态设置的一个皮肤属性（IDynamicNewView 只用到这个类型）
 */
public class DynamicAttr {
}
