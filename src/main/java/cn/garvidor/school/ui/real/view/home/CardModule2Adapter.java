/*
 * Module adapter that CardAdapter creates for card types 2 and 3. It lays cells out as a vertical
 * two-column staggered grid and records which of the two modes the caller asked for.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class CardModule2Adapter extends AbsAdapter<ModuleBean> {

    /**
     * CardAdapter passes TYPE_21 for card type 2 and TYPE_12 for card type 3; the constructor
     * stores the value in mType.
     */
    public static final int TYPE_21 = 0;
    public static final int TYPE_12 = 1;

    private int mType;

    public CardModule2Adapter(@NonNull Context context, int type) {
        super(context);
        mType = type;
    }

    @NonNull
    @Override
    public CardModule2Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardModule2Adapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // In a staggered grid each of the two columns stacks its cells independently, so cells of
        // different heights do not force rows to line up.
        return new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {
        RecyclerView mModuleImageIV;

        private ViewHolder() {
            super(R.layout.item_home_card_module_2);
            mModuleImageIV = findViewById(R.id.item_fragment_home_card_rv);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}
