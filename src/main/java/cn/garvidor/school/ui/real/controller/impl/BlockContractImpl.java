/*
 * Presenter for the block lists. Each request packs its paging arguments into a map and hands it
 * to HomeModel with an AbsObserver built from the current view. On success the observer forwards
 * the bean to the matching view callback. init creates the HomeModel, so every request depends on
 * init having run first; when init is called is up to AbsPresenter. At delivery time each callback
 * re-reads getView() and skips delivery when it returns null.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.ui.real.bean.NewsBlockNewsBean;
import cn.garvidor.school.ui.real.bean.block.NewsBlockMessageBean;
import cn.garvidor.school.ui.real.controller.IBlockContract;
import cn.garvidor.school.ui.real.model.HomeModel;

import java.util.HashMap;
import java.util.Map;

public class BlockContractImpl extends AbsPresenter<IBlockContract.IView> implements IBlockContract.Presenter {


    /**
     * Null until init runs, so a request made before then throws NullPointerException.
     */
    private HomeModel mHomeModel;

    @Override
    protected void init() {
        mHomeModel = new HomeModel();
    }

    @Override
    public void getBlockNews(int page, int size, int is_done) {
        // The keys page, size and is_done are the parameter names handed to HomeModel. The
        // capacity hint 3 matches the three entries.
        Map<String, Object> params = new HashMap<>(3);
        params.put("page", page);
        params.put("size", size);
        params.put("is_done", is_done);

        mHomeModel.getBlockNews(params, new AbsObserver<NewsBlockNewsBean>(getView()) {
            @Override
            protected void onSuccess(NewsBlockNewsBean bean) {
                // Keeps AbsObserver's own success handling before the bean is passed on.
                super.onSuccess(bean);
                // Checks the outer presenter's current view, not the one given to the observer, so
                // delivery is skipped when no view is attached at that moment.
                if (BlockContractImpl.this.getView() != null) {
                    BlockContractImpl.this.getView().getBlockNewsSuccess(bean);
                }
            }
        });
    }

    @Override
    public void getBlockMine(int page, int size, int is_done) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("page", page);
        params.put("size", size);
        params.put("is_done", is_done);

        // Same parameters as getBlockNews, but sent through getBlockMine, with the result going to
        // getBlockMineSuccess.
        mHomeModel.getBlockMine(params, new AbsObserver<NewsBlockNewsBean>(getView()) {
            @Override
            protected void onSuccess(NewsBlockNewsBean bean) {
                super.onSuccess(bean);
                if (BlockContractImpl.this.getView() != null) {
                    BlockContractImpl.this.getView().getBlockMineSuccess(bean);
                }
            }
        });
    }

    @Override
    public void getBlockMessage(int page, int size) {
        // Only two entries here; no is_done value is sent for messages.
        Map<String, Object> params = new HashMap<>(3);
        params.put("page", page);
        params.put("size", size);

        mHomeModel.getBlockMessage(params, new AbsObserver<NewsBlockMessageBean>(getView()) {
            @Override
            protected void onSuccess(NewsBlockMessageBean bean) {
                super.onSuccess(bean);
                if (BlockContractImpl.this.getView() != null) {
                    BlockContractImpl.this.getView().getBlockMessageSuccess(bean);
                }
            }
        });
    }
}
