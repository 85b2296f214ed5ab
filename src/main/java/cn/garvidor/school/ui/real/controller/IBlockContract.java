/*
 * Declares the screen and presenter roles for paged block lists. A presenter requests news, the
 * user's own items or messages by page and size. Each result goes back through the matching view
 * success callback. Every method has an empty default, so an implementation overrides only the
 * calls it uses.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;
import cn.garvidor.school.ui.real.bean.NewsBlockNewsBean;
import cn.garvidor.school.ui.real.bean.block.NewsBlockMessageBean;

public interface IBlockContract {
    interface IView extends IBaseView {
        default void getBlockNewsSuccess(NewsBlockNewsBean bean) {
        }

        default void getBlockMineSuccess(NewsBlockNewsBean bean) {
        }

        default void getBlockMessageSuccess(NewsBlockMessageBean bean) {
        }
    }


    interface Presenter extends IBasePresenter<IView> {
        /**
         * is_done is passed through as a plain int; the block implementation sends it to the model
         * unchanged.
         */
        default void getBlockNews(int page, int size, int is_done) {
        }

        default void getBlockMine(int page, int size, int is_done) {
        }

        default void getBlockMessage(int page, int size) {
        }
    }

}
