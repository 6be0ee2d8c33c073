/*
 * Binds message rows with title and send time. The status code picks the text color of both views.
 * The stored context supplies the color resources.
 */
package com.fendatix.userlib.adapter;

import android.content.Context;

import com.fendatix.base.model.MsgModel;
import com.fendatix.base.support.utils.TextUtils;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.userlib.R;

import java.util.List;

public class MsgAdapter extends SuperAdapter {

    /**
     * Kept so that bind calls can resolve color resources.
     */
    private Context context;

    public MsgAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    public void bindMessage(SuperViewHolder holder, int viewType, int layoutPosition, MsgModel model) {
        if (model != null) {
            // Status "1" grays both lines and "0" shows them in black. Any other value leaves the
            // colors as they were. A null status throws.
            if (model.status.equals("1")) {
                holder.setTextColor(R.id.id_list_item_user_action, context.getResources().getColor(R.color.gray));
                holder.setTextColor(R.id.id_list_item_user_time, context.getResources().getColor(R.color.gray));
            } else if (model.status.equals("0")) {
                holder.setTextColor(R.id.id_list_item_user_action, context.getResources().getColor(R.color.black));
                holder.setTextColor(R.id.id_list_item_user_time, context.getResources().getColor(R.color.black));
            }
            // Text is set after the colors, using the same two views.
            holder.setText(R.id.id_list_item_user_action, TextUtils.getText(model.title));
            holder.setText(R.id.id_list_item_user_time, TextUtils.getText(model.send_time));
        }
    }

    @Override
    public void onBind(Object holder, int viewType, int layoutPosition, Object model) {
        bindMessage((SuperViewHolder) holder, viewType, layoutPosition, (MsgModel) model);
    }
}
