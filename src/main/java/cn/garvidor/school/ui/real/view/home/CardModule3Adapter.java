/*
 * Module adapter over ModuleBean items whose rows inflate item_home_card, the same layout
 * CardAdapter uses for a whole card. It does not override the layout manager hook. CardAdapter's
 * type switch never creates it.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class CardModule3Adapter extends AbsAdapter<ModuleBean> {

    public CardModule3Adapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CardModule3Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each call builds a new holder, which inflates its layout through the base constructor.
        return new CardModule3Adapter.ViewHolder();
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {
        RecyclerView mModuleImageIV;

        private ViewHolder() {
            super(R.layout.item_home_card);
            mModuleImageIV = findViewById(R.id.item_fragment_home_card_rv);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}
