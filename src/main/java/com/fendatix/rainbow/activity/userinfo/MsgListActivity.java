/*
 * Shows the user's messages as a paged list and lets the user open a message or clear them all.
 * Pages are loaded through the presenter with a JSON body built from the current page. Loading
 * starts in init through firstLoad, which asks for a non-refresh load, and the presenter reports
 * back through onMaxPageReceived and onDeleteSuccess. Tapping an unread item opens its detail
 * screen, changes its status locally from "0" to "1" and then tells the server it was read. The
 * delete-all action asks for confirmation first and is refused while the adapter holds no items.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.RxLceeListActivity;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.model.MsgModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.adapter.MsgListAdapter;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.userinfo.MsgListPresenter;
import com.fendatix.rainbow.view.userinfo.MsgListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class MsgListActivity extends RxLceeListActivity implements MsgListView {
    /**
     * Set in init; the right toolbar text acts as the delete-all button.
     */
    private AppCompatTextView toolbarRightText;

    public static Intent newIntent() {
        return new Intent(App.getCoreApplication(), MsgListActivity.class);
    }

    @Override
    protected void init(Bundle mSavedInstanceState) {
        super.init(mSavedInstanceState);
        ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(v -> finish());
        ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText(getStringResource(R.string.message));
        toolbarRightText = (AppCompatTextView) findViewById(R.id.id_toolbar_right);
        toolbarRightText.setText(getStringResource(R.string.delete_all));
        toolbarRightText.setOnClickListener(v -> showDeleteAllDialog());

        // The first page load runs last, after the toolbar listeners are in place.
        firstLoad();
    }

    private void showDeleteAllDialog() {
        // Only the positive button triggers anything; cancel just closes the dialog.
        new MaterialDialog.Builder(this)
                .title((CharSequence) getStringResource(R.string.prompt))
                .content(getStringResource(R.string.delete_all_message_content))
                .positiveText(getStringResource(R.string.sure))
                .negativeText(getStringResource(R.string.cancel))
                .onPositive(this::onDeleteConfirmed)
                .build()
                .show();
    }

    /**
     * Bound as the dialog's positive action. The adapter, its list and its size are checked in
     * that order, so a missing or empty list shows the no-message toast instead of sending a
     * delete request.
     */
    final void onDeleteConfirmed(MaterialDialog dialog, DialogAction action) {
        if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0) {
            T.showShort(this, getStringResource(R.string.have_no_message));
            return;
        }
        ((MsgListPresenter) presenter).deleteMsg(buildDeleteMsgParams());
    }

    /**
     * The map is left empty, so Gson writes the body as "{}", and URLHelper.deleteMsg wraps it
     * into request params.
     */
    private HashMap<String, Object> buildDeleteMsgParams() {
        final HashMap<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        return URLHelper.deleteMsg(gson.toJson(params));
    }

    @Override
    public void onDeleteSuccess(CommonDataModel result) {
        // Clears the rows on screen once the presenter reports the delete succeeded; nothing is
        // reloaded from the server.
        adapter.clear();
    }

    @Override
    protected MsgListPresenter createPresenter() {
        return new MsgListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list_layout;
    }

    @Override
    public void firstLoad() {
        loadData(false);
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
    public SuperAdapter getAdapter(List list) {
        // Each row is inflated from recycler_item_msg_layout inside MsgListAdapter, over the list
        // the base class supplies.
        return new MsgListAdapter(getViewContext(), list, R.layout.recycler_item_msg_layout);
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        ((MsgListPresenter) presenter).getMsgList(pullToRefresh, this.buildMsgListParams());
    }

    /**
     * Uses the inherited currentPage and a fixed page size of 10. For example, page 2 serializes
     * to pageNo 2 and pageSize 10, and URLHelper.getMsgList wraps that JSON.
     */
    private HashMap<String, Object> buildMsgListParams() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", this.currentPage);
        params.put("pageSize", 10);
        final Gson gson = new Gson();
        return URLHelper.getMsgList(gson.toJson(params));
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        super.onItemClick(view, viewType, position);
        // The item is looked up by the clicked position; a null item skips both opening and
        // marking.
        MsgModel currentSelectedModel = (MsgModel) adapter.getItem(position);
        if (currentSelectedModel != null) {
            startActivity(MsgDetailActivity.createIntentWithModel(currentSelectedModel));
            // Status "0" is treated as unread. Any other value only opens the detail screen.
            if (currentSelectedModel.status.equals("0")) {
                //Mark this message as read
                List<MsgModel> list = adapter.getList();
                // The contains check confirms the tapped model is still in the backing list before
                // list.get(position) is used to update it.
                if (list != null && list.contains(currentSelectedModel)) {
                    MsgModel model = list.get(position);
                    // The status is changed in place and set back at the same position so the row
                    // redraws as read before the server call goes out.
                    model.status = "1";
                    adapter.set(position, model);
                    ((MsgListPresenter) presenter).readMsg(markMsgRead(Long.valueOf(currentSelectedModel.id)));
                }
            }
        }

    }

    /**
     * Puts the message id under "messageId" in a JSON body for URLHelper.readMsg.
     */
    private HashMap<String, Object> markMsgRead(long id) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("messageId", id);
        final Gson gson = new Gson();
        return URLHelper.readMsg(gson.toJson(params));
    }

    @Override
    public void onMaxPageReceived(int currentPage) {
        setMaxPage(currentPage);
    }
}
