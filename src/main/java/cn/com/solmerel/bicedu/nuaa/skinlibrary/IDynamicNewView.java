package cn.com.solmerel.bicedu.nuaa.skinlibrary;

import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.skinlibrary.attr.base.DynamicAttr;

import java.util.List;

/**
 * 可动态设置的view接口
 */

public interface IDynamicNewView {

    /**
     * 添加一个view到皮肤框架中，此接口主要用于定制皮肤中的color属性，
     * 若一个view同时需要设置color和background则可在这个view上进行两次调用。
     * 注意：一个view只能对应于一个color用途定制，如TextView既需要textColor也需要SearchViewColor则需要在这个View上调用两次对应的接口
     */
    void dynamicAddView(View view, String attrName, int attrValueRefId);

    /**
     * 同dynamicAddView(View, String, int),只是这个接口支持一次设置多个属性
     */
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);

    /**
     * 在一个View上添加所有的Font属性，使其能在字体切换中动态生效
     */
    void dynamicAddFontView(TextView textView);
}
