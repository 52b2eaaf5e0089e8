/*
 * A dialog listing SizeItemsBean rows through CustomSizeDialogAdapter in a vertical RecyclerView,
 * sized to 80% of the recorded device width. Everything is built in the constructor, so updateData
 * works as soon as the dialog exists, and the close view dismisses it.
 */
package com.solreren.az.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.CustomSizeDialogAdapter;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.SizeItemsBean;

import java.util.List;

public class CustomSizeDialog extends Dialog {

    private RecyclerView mRecyclerView;
    private CustomSizeDialogAdapter mAdapter;
    private List<SizeItemsBean> mData;

    public CustomSizeDialog(Context context, final List<SizeItemsBean> data) {
        super(context, R.style.CustomSizeDialogStyle);
        init(context, data);
    }

    /**
     * This constructor starts the adapter with null data.
     */
    public CustomSizeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context, null);
    }

    /**
     * Replaces the list and forwards it to the adapter.
     */
    public void updateData(List<SizeItemsBean> data){
        mData = data;
        mAdapter.updateData(mData);
    }

    private void init(Context context, final List<SizeItemsBean> data) {
        setContentView(R.layout.dialog_custom_size);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a device width of 1080 px gives a dialog width of 864 px.
        params.width = (int) (Constant.Device.sWidth * 0.8);
        getWindow().setAttributes(params);

        findViewById(R.id.dialog_custom_size_close).setOnClickListener(v -> dismiss());
        mRecyclerView = (RecyclerView) findViewById(R.id.dialog_custom_size_recycler_view);
        mAdapter = new CustomSizeDialogAdapter(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.updateData(data);
    }
}
