/*
 * Binds a list of strings to rows that each show a title and a divider line, with the row at
 * selectedIndex in bold. Both setDataList and setSelectedIndex redraw every row through
 * notifyDataSetChanged. A row tap is passed by position to the mOnItemClickListener inherited from
 * BaseAdapter.
 */
package com.solreren.az.widget.menupopwindow;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.supportlibrary.FontManager;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;

import java.util.List;

public class MenuPopupWindowAdapter extends BaseAdapter {
    private List<String> infoList;
    /**
     * Starts at 0, so the first row is bold until a caller picks another index.
     */
    private int selectedIndex=0;
    private Context context;

    public MenuPopupWindowAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<String> list) {
        this.infoList = list;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public String getItem(int position) {
        // A null list or an out-of-range position yields null rather than throwing.
        if (null == infoList || position < 0 || position >= infoList.size()) {
            return null;
        }
        return infoList.get(position);
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View                view   = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_album_spinner_item, parent, false);
        AlbumSpinnerViewHolder holder = new AlbumSpinnerViewHolder(view);
        return holder ;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AlbumSpinnerViewHolder myHolder = (AlbumSpinnerViewHolder) holder;
        String                 item         = getItem(position);
        myHolder.titleText.setText(item);
        // The first row hides its divider, so lines appear only between rows.
        if(position==0){
            myHolder.lineView.setVisibility(View.GONE);
        }else {
            myHolder.lineView.setVisibility(View.VISIBLE);
        }
        Typeface          typeface;
        // Only the selected position gets the bold face and every other row gets the regular one,
        // which also resets recycled views.
        if (selectedIndex == position) {
            typeface=FontManager.getDefaultBoldFont(context);
        } else {
            typeface=FontManager.getDefaultFont(context);
        }
        myHolder.titleText.setTypeface(typeface);

        // The captured position stays current because any data or selection change rebinds every
        // row.
        myHolder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    class AlbumSpinnerViewHolder extends BaseViewHolder {
        TextView titleText;
        View lineView;
        AlbumSpinnerViewHolder(View view) {
            super(view);
            titleText   = view.findViewById(R.id.title_text);
            lineView   = view.findViewById(R.id.line_view);
        }
    }
}
