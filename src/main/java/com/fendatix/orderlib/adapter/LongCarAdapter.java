/*
 * Fills each long-rental car row with the car image, plate number, charging badge, battery level
 * and driving range, all read straight from LongCarModel.
 */
package com.fendatix.orderlib.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.model.LongCarModel;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.orderlib.R;

import java.util.List;

/**
 * 长租车辆列表适配器
 */
public class LongCarAdapter extends SuperAdapter {

    /**
     * Set in the constructor; bindLongCar never reads it.
     */
    private Context context;

    public LongCarAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    /**
     * Binds one long-rental car row. When carImage is null or empty, the image view is cleared.
     */
    public void bindLongCar(SuperViewHolder holder, int position, int viewType, LongCarModel item) {
        // The item is dereferenced without a null check, so callers must supply non-null rows.
        AppCompatImageView imageView = holder.getView(R.id.id_img_car);
        if (!TextUtils.isEmpty(item.carImage)) {
            ZImageLoader.get(imageView.getContext())
                    .displayImg(imageView, item.carImage);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous car's image.
            imageView.setImageDrawable(null);
        }
        holder.setText(R.id.id_txt_car_num, item.carNo);
        holder.setVisibility(R.id.id_txt_is_charging, item.isCharging ? View.VISIBLE : View.GONE);
        // Battery is formatted by DoubleUtils and suffixed with "%", while endurance is
        // concatenated raw with "km".
        holder.setText(R.id.id_txt_battery, DoubleUtils.getFormatDoubleString(item.evBattery) + "%");
        holder.setText(R.id.id_txt_mileage, item.endurance + "km");
    }

    @Override
    public void onBind(Object holder, int viewType, int position, Object item) {
        // Casts without checks, so a mismatched holder or item throws ClassCastException.
        bindLongCar((SuperViewHolder) holder, position, viewType, (LongCarModel) item);
    }

}
