/*
 * Screen that lists every module of one card in a two-column grid. initView wires the RecyclerView
 * to a CardMoreAdapter. initData then reads a CardBean from the intent and uses its name as the
 * title and its full module list as the adapter's data. initData uses the adapter created in
 * initView, so it must run after it.
 */
package cn.garvidor.school.ui.real.view.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseAdapter;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.bean.CardBean;

public final class CardMoreActivity extends AbsActivity implements BaseAdapter.OnItemClickListener {

    RecyclerView mCardModuleRV;

    private CardMoreAdapter mCardMoreAdapter;

    @Override
    protected void initView() {
        mCardModuleRV = findViewById(R.id.activity_card_more_rv);

        mCardMoreAdapter = new CardMoreAdapter(this);
        // The activity registers itself, so grid taps arrive in onItemClick below.
        mCardMoreAdapter.setOnItemClickListener(this);
        mCardModuleRV.setAdapter(mCardMoreAdapter);
    }

    @Override
    protected void initData() {
        // If the intent has no extra under this key, card is null and neither the title nor the
        // adapter data is set.
        CardBean card = getIntent().getParcelableExtra("INTENT_KEY_HOME_CARD_DATA");
        if (card != null) {
            getTitleBar().setTitle(card.getCardName());
            mCardMoreAdapter.setData(card.getModuleList());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_home_card_more;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
    }
}
