package cn.com.solmerel.bicedu.nuaa.ui.schedule.bean;

import java.util.List;

/**
 * get-calendar 的 retjson：别人共享给我的日历分类和我自己的日历分类
 */
public class CalCategoriesBean {

    /**
     * Categories other users shared with me. The list stays null if nothing sets it, so check
     * before iterating.
     */
    private List<CategoriesBean> otherCalCategories;
    private List<CategoriesBean> myCalCategories;

    public List<CategoriesBean> getOtherCalCategories() {
        return otherCalCategories;
    }

    public List<CategoriesBean> getMyCalCategories() {
        return myCalCategories;
    }

    /**
     * 一个日历分类；check 是选择窗里的勾选状态，不来自服务端
     */
    public static class CategoriesBean {
        private String categoryId;
        private String name;
        /**
         * Starts false on every new object. Only setCheck changes it.
         */
        private boolean check;

        public String getCategoryId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
