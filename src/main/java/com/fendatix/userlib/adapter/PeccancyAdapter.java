/*
 * Binds traffic-violation rows: plate number, time, reason, place, fine and points. The text
 * fields go through TextUtils.getTextEmpty before display.
 */
package com.fendatix.userlib.adapter;

import android.content.Context;

import com.fendatix.base.model.PeccancyModel;
import com.fendatix.base.support.utils.TextUtils;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.userlib.R;

import java.util.List;

public class PeccancyAdapter extends SuperAdapter {


    private Context context;

    public PeccancyAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    public void bindPeccancy(SuperViewHolder holder, int viewType, int layoutPosition, PeccancyModel model) {
        if (model != null) {
            // The plate is shown after the label "车牌：" (plate number).
            holder.setText(R.id.id_txt_car_no, "车牌：" + TextUtils.getTextEmpty(model.car_no));
            holder.setText(R.id.id_txt_time, TextUtils.getTextEmpty(model.happenTime));
            holder.setText(R.id.id_txt_reason, TextUtils.getTextEmpty(model.decipt));
            holder.setText(R.id.id_txt_addr, TextUtils.getTextEmpty(model.address));
            // The fine and points are concatenated directly and skip TextUtils, so their values
            // appear exactly as Java converts them to text.
            holder.setText(R.id.id_txt_money, "¥"+ model.money);
            holder.setText(R.id.id_txt_score, "" + model.score);


        }
    }

    @Override
    public void onBind(Object holder, int viewType, int layoutPosition, Object model) {
        bindPeccancy((SuperViewHolder) holder, viewType, layoutPosition, (PeccancyModel) model);
    }
}
