/*
 * Binds a list of CarModel items into SuperAdapter rows whose only bound view is an image. The
 * image is either a remote carImage loaded through ZImageLoader or a local placeholder. Taps on
 * the image go to an optional OnCarClickListener along with the bound position and item.
 */
package com.fendatix.rainbow.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fendatix.base.model.CarModel;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.rainbow.R;

import java.util.List;

public class CarAdapter extends SuperAdapter {

    private OnCarClickListener listener;
    private Context context;

    public CarAdapter(Context context, List mList, int mLayoutId) {
        super(context, mList, mLayoutId);
        this.context = context;
    }


    @Override
    public void onBind(Object holder, int viewType, int layoutPosition, Object item) {
        // Casts both holder and item, so the list must hold CarModel objects or binding throws
        // ClassCastException.
        bindCar((SuperViewHolder) holder, viewType, layoutPosition, (CarModel) item);
    }

    public void bindCar(SuperViewHolder holder, int viewType, final int layoutPosition, final CarModel item) {
        // A null item leaves the holder exactly as it was.
        if (item != null) {

            ImageView imageView = holder.getView(R.id.id_img);
            //设置图片
            if (!TextUtils.isEmpty(item.carImage)) {
                // Non-empty carImage goes through ZImageLoader with the view's context; an empty
                // or null carImage falls back to the placeholder.
                ZImageLoader.get(imageView.getContext()).displayImg(imageView, item.carImage);
            } else {
                // The placeholder is decoded from resources on every bind of such an item.
                imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_order_car));
            }

            //设置监听
            imageView.setOnClickListener(
                    v -> {
                        // listener is read at click time, so setListener can be called after
                        // binding; while it is null, taps do nothing.
                        if (listener != null) {
                            // layoutPosition is the value captured at bind time, not the row's
                            // current position.
                            listener.onCarClick(imageView, layoutPosition, item);
                        }
                    }
            );
        }
    }

    public void setListener(OnCarClickListener listener) {
        this.listener = listener;
    }

    public interface OnCarClickListener {
        void onCarClick(View v, int layoutPosition, CarModel item);
    }
}
