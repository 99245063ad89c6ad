/*
 * Fills each list row's tvFrequent text with the title of a common-problem entry from
 * CommonProblemListBean.
 */
package com.quatelix.jack.airconditioning.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.AppBaseAdapter;
import com.quatelix.jack.airconditioning.base.ViewHolder;
import com.quatelix.jack.airconditioning.bean.CommonProblemListBean;

import java.util.List;

public class  FrequentFaultsAdapter extends AppBaseAdapter<CommonProblemListBean.ListBean> {


    public FrequentFaultsAdapter(Context context, List<CommonProblemListBean.ListBean> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, CommonProblemListBean.ListBean item, int position) {
        if (item != null) {
            // Text is written only for a non-null item with a non-empty title; otherwise the view
            // keeps whatever text it already holds.
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.setText(R.id.tvFrequent, item.getTitle());
            }
        }
    }
}
