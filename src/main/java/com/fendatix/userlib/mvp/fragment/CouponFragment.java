/*
 * Shows the user's coupon list and lets them redeem a gift code typed into an input field. The
 * list flows through CouponPresenter.loadCouponList, with the shared list, empty and error
 * handling coming from RxLceeListFragment. Pressing the exchange button sends the code through
 * submitCouponExchange. The code is sent unchanged if it starts with "YH" in any letter case, and
 * otherwise as an uppercase MD5 hex digest. A successful exchange shows the server message and
 * reloads the list. While the fragment is resumed, a layout listener on the window's decor view
 * shows the input cursor only while the visible frame is shorter than the view.
 */
package com.fendatix.userlib.mvp.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendatix.base.fragment.RxLceeListFragment;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.NormalResponseModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.utils.android.T;
import com.fendatix.userlib.R;
import com.fendatix.userlib.adapter.CouponAdapter;
import com.fendatix.userlib.mvp.presenter.CouponPresenter;
import com.fendatix.userlib.mvp.view.CouponView;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

public class CouponFragment extends RxLceeListFragment<CouponModel, CouponView, CouponPresenter>
        implements CouponView {

    /**
     * Lookup table for md5Hex: a nibble value from 0 to 15 indexes the matching uppercase hex
     * digit.
     */
    public static char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 兑换码输入框
     */
    private EditText codeInput;

    /**
     * 清理输入的按钮
     */
    private ImageView clearButton;

    /**
     * 兑换按钮
     */
    private Button exchangeButton;

    /**
     * Held in a field so that onPause can remove exactly the listener that onResume added. It is
     * null whenever the fragment is not resumed.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    @Override
    public void showErrorCode(int maxPage) {
        setMaxPage(maxPage);
    }

    public static CouponFragment newInstance() {
        Bundle args = new Bundle();
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CouponPresenter createPresenter() {
        return new CouponPresenter();
    }

    @Override
    public SuperAdapter<CouponModel> getAdapter(List<CouponModel> list) {
        return new CouponAdapter(getViewContext(), list, R.layout.recycler_item_coupon_layout);
    }

    /**
     * Hashes the UTF-8 bytes of src and writes two hex characters per byte, so the 16-byte MD5
     * digest gives 32 uppercase characters. Masking before the shift keeps the index in range even
     * for negative bytes. For example, byte 0xA7 (-89) gives (0xFFFFFFA7 & 0xF0) >> 4 = 10, which
     * is 'A', and 0xA7 & 0xF = 7, which is '7'. If the digest or the encoding throws, the trace is
     * printed and null is returned.
     */
    public static String md5Hex(String src) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bts = md5.digest(src.getBytes("utf-8"));

            char[] str = new char[2 * bts.length];
            for (int i = 0; i < bts.length; i++) {
                byte b = bts[i];
                str[i * 2] = HEX_CHARS[(b & 0xF0) >> 4];
                str[i * 2 + 1] = HEX_CHARS[b & 0xF];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getEmptyImage() {
        return R.mipmap.icon_nocoupon;
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.coupon_empty_list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        initViews(mView);
    }

    @Override
    protected void initData() {
        super.initData();
        firstLoad();
    }

    /**
     * Only a successful result is acted on. It shows the server message and reloads the list as a
     * pull-to-refresh so the new coupon appears. A failed result produces no visible change here.
     */
    @Override
    public void showCouponResult(CommonDataModel<NormalResponseModel> model) {
        if (model.success) {
            T.showShort(getRxContext(), model.message);
            loadData(true);
        }
    }

    private HashMap<String, Object> buildGiftCodeParams(String giftCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("exchangeCode", giftCode);
        return URLHelper.getGiftCode(new Gson().toJson(map));
    }

    private HashMap<String, Object> buildCouponParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 0);
        return URLHelper.getCouponList(new Gson().toJson(map));
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadCouponList(pullToRefresh, buildCouponParams());
    }

    private void initViews(View mView) {
        codeInput = (EditText) mView.findViewById(R.id.id_edit_coupon_giftCode);
        clearButton = (ImageView) mView.findViewById(R.id.id_img_clear);
        clearButton.setOnClickListener(v -> codeInput.setText(""));
        codeInput.setCursorVisible(false);
        exchangeButton = (Button) mView.findViewById(R.id.id_btn_coupon_exchange);
        // Reads the raw, untrimmed text. Empty input sends nothing, although the text watcher
        // normally disables the button in that case anyway.
        exchangeButton.setOnClickListener(v -> {
            String code = codeInput.getText().toString();
            if (!TextUtils.isEmpty(code)) {
                // Codes starting with YH in any of its four letter-case forms are submitted as
                // typed. Every other code is replaced by its MD5 hex digest before it is sent.
                if (!(code.startsWith("YH")|| code.startsWith("yH") || code.startsWith("Yh") || code.startsWith("yh"))) {
                    code = md5Hex(code);
                }
                presenter.submitCouponExchange(buildGiftCodeParams(code));
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Visibility depends on the trimmed text. Whitespace-only input therefore hides the
            // clear button and disables the exchange button, just like an empty field.
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString().trim();
                if (!TextUtils.isEmpty(txt) && txt.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    exchangeButton.setEnabled(true);
                } else {
                    clearButton.setVisibility(View.GONE);
                    exchangeButton.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void titleLeftClicked() {
        super.titleLeftClicked();
        hideSoftKey(codeInput);
    }


    /**
     * A new listener is created on each resume, and onPause removes it, so at most one is attached
     * to the decor view at a time.
     */
    @Override
    public void onResume() {
        super.onResume();
        layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Rect visibleFrame = new Rect();
            view.getWindowVisibleDisplayFrame(visibleFrame);
            // Zero bottoms mean a view that has not yet been laid out, so the cursor stays hidden.
            // Otherwise the cursor is shown only when the view's bottom extends past the visible
            // frame, as happens when the soft keyboard covers part of the window.
            if (bottom != 0 && oldBottom != 0 && (bottom - visibleFrame.bottom <= 0)) {
                codeInput.setCursorVisible(false);
            } else {
                codeInput.setCursorVisible(true);
            }
        };
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Removes the listener and clears the field, so a second pause without a resume does nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (layoutChangeListener != null) {
            getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
    }


}
