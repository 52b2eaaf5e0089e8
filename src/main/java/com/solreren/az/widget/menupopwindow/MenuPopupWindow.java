/*
 * Shows a drop-down list of strings in a popup sized from the screen, and reports taps by row
 * position. The constructor inflates the layout and wires a MenuPopupWindowAdapter into a vertical
 * RecyclerView. setDataList then fills the adapter and sets the height, so call it before show. A
 * tap goes from the adapter to this window's listener, then marks that row as selected and closes
 * the popup.
 */
package com.solreren.az.widget.menupopwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.SystemUtil;

import java.util.List;

public class MenuPopupWindow extends PopupWindow {
    private View              popView;
    private Context           context;
    private RecyclerView recyclerView;
    private MenuPopupWindowAdapter adapter;
    private OnItemClickListener               onItemClickListener;

    public MenuPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        popView = LayoutInflater.from(context).inflate(R.layout.menu_popup_layout, null);
        setContentView(popView);
        // Width is a fixed 175/375 share of the screen width. For a 1080 px screen, 1080*175/375
        // gives 504 px. Multiplying before dividing keeps integer rounding small.
        setWidth(SystemUtil.getScreenWidth(context)*175/375);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        recyclerView = popView.findViewById(R.id.menu_recycleView);
        LinearLayoutManager                        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MenuPopupWindowAdapter(context);
        recyclerView.setAdapter(adapter);
        // The caller is told first, then the bold selection moves, then the popup closes. The
        // adapter is kept, so the selection still shows on the next show.
        adapter.setOnItemClickListener(position -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(position);
            }
            adapter.setSelectedIndex(position);
            dismiss();
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setDataList(List<String> list) {
        adapter.setDataList(list);
        // Height grows by 45 dp per row but is capped at half the screen height: 4 rows ask for
        // 180 dp, and a long list stops at the cap and scrolls inside the RecyclerView. The list
        // must be non-null, since its size is read here.
        setHeight(Math.min(SystemUtil.getScreenHeight(context) / 2, CommonUtil.dp2px(list.size() * 45)));
    }


    public void setSelectedIndex(int selectedIndex) {
        adapter.setSelectedIndex(selectedIndex);
    }


    public void show(View view, int x, int y) {
        showAsDropDown(view, x, y);
    }
}
