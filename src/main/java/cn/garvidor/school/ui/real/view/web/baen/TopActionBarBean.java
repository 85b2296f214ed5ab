package cn.garvidor.school.ui.real.view.web.baen;

import cn.com.solmerel.bicedu.nuaa.ui.web.bean.ActionBarBean;

/**
 * H5 设置顶部栏颜色及是否悬浮：即旧版的 ActionBarBean（同样的字段与 JSON 键）
 */
public class TopActionBarBean extends ActionBarBean {
}
