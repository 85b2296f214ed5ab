package cn.com.solmerel.bicedu.nuaa.ui.home.v2.more.bean;

/**
 * "全部应用"左侧的一个分类：分类名、是否选中
 */
public class HomepageModuleMoreTypeBean {

    private String type;
    /**
     * select starts false and changes only through setSelect.
     */
    private boolean select;

    public HomepageModuleMoreTypeBean(String type) {
        this.type = type;
    }

    /**
     * Returns "" if the type was built with null.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
