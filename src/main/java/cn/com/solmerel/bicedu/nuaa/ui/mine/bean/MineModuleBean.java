/*
 * Groups settings module items under String keys, each key mapping to a list of items.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Des:设置模块化使用的分组bean
 */
public class MineModuleBean implements Serializable {

    private Map<String, List<MineModuleItemBean>> listMap;
}
