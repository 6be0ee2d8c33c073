/*
 * Shows the user's messages as a paged list, driven through MsgPresenter. Loading starts from init
 * and requests pages of 10 using the inherited currentPage. The right title button asks for
 * confirmation and then deletes all messages on the server, and a delete result clears the local
 * adapter. Tapping an item opens its detail screen. If the message's status is "0", the item is
 * also set to "1" in the list and markMsgRead is sent for its id.
 */
package com.fendatix.userlib.mvp.fragment;

import android.os.Bundle;
import android.view.View;

import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.fragment.RxLceeListFragment;
import com.fendatix.base.model.MsgModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.R;
import com.fendatix.userlib.adapter.MsgAdapter;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.userlib.mvp.presenter.MsgPresenter;
import com.fendatix.userlib.mvp.view.MsgView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class MessageFragment extends RxLceeListFragment<MsgModel, MsgView, MsgPresenter> implements MsgView {

    @Override
    public void showErrorCode(int maxPage) {
        setMaxPage(maxPage);
    }

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MsgPresenter createPresenter() {
        return new MsgPresenter();
    }

    /**
     * The delete request is sent only if the inherited adapter holds at least one item. With a
     * null or empty list, the dialog's positive button just shows the no-message toast.
     */
    private void showDeleteDialog() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                .title(getStringResource(R.string.prompt))
                .content(getStringResource(R.string.delete_all_message_content))
                .positiveText(getStringResource(R.string.sure))
                .negativeText(getStringResource(R.string.cancel))
                .onPositive((dialog, which) -> {
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() != 0) {
                        presenter.deleteAllMessages(buildDeleteParams());
                    } else {
                        T.showShort(getActivity(), getStringResource(R.string.have_no_message));
                    }
                })
                .build().show();
    }

    /**
     * Clears the list whatever the result model contains, so the screen empties once the presenter
     * reports back.
     */
    @Override
    public void showMsgResult(CommonDataModel model) {
        //清空列表
        adapter.clear();
    }

    @Override
    public void firstLoad() {
        loadData(false);
    }

    /**
     * Builds the list request from the inherited currentPage and a page size of 10. For example,
     * page 1 serialises to {"pageNo":1,"pageSize":10}.
     */
    private HashMap<String, Object> buildMsgListParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", currentPage);
        map.put("pageSize", 10);
        return URLHelper.getMsgList(new Gson().toJson(map));
    }

    @Override
    public SuperAdapter<MsgModel> getAdapter(List<MsgModel> list) {
        return new MsgAdapter(getViewContext(), list, R.layout.recycler_item_msg_layout);
    }

    /**
     * The delete-all request carries an empty JSON object, so any scope of the deletion comes from
     * URLHelper.deleteMsg.
     */
    private HashMap<String, Object> buildDeleteParams() {
        HashMap<String, Object> map = new HashMap<>();
        return URLHelper.deleteMsg(new Gson().toJson(map));
    }

    @Override
    public int getEmptyImage() {
        return R.mipmap.icon_no_news;
    }

    @Override
    public String getEmptyMessage() {
        return getStringResource(R.string.have_no_message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_lcee_list_layout;
    }

    /**
     * Unlike the other list fragments, this one loads as part of init rather than initData.
     */
    @Override
    protected void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        firstLoad();
    }

    @Override
    public void titleRightClicked() {
        super.titleRightClicked();
        showDeleteDialog();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadMsgList(pullToRefresh, buildMsgListParams());
    }

    private HashMap<String, Object> buildReadMsgParams(long messageId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("messageId", messageId);
        return URLHelper.readMsg(new Gson().toJson(map));
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        if (ViewClickUtils.isFastClick(view)) {
            return;
        }
        super.onItemClick(view, viewType, position);
        // This reads the inherited adapter field, which the base class sets from getAdapter.
        MsgModel msg = adapter.getItem(position);
        if (msg != null) {
            startActivity(UserTitleContentActivity.createIntentWithMsg(UserConstant.MSG_DETAIL, msg));
            // The detail screen is started before the read state changes, so it receives the item
            // as it was. The item at position is then marked with status "1" and written back
            // through adapter.set so the row redraws. After that, the message id string is parsed
            // to a long for the read request. If the list no longer contains the message, no
            // change and no request happen.
            if (msg.status.equals("0")) {
                List<MsgModel> list = adapter.getList();
                if (list == null || !list.contains(msg)) return;
                MsgModel model = list.get(position);
                model.status = "1";
                adapter.set(position, model);
                presenter.markMsgRead(buildReadMsgParams(Long.valueOf(msg.id)));
            }
        }
    }
}
