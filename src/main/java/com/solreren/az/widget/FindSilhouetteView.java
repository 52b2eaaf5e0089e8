/*
 * Shows a silhouette guide card with an image, a header and note for one measurement, a list of
 * input fields and a find button. setData fills the card and the list from a CustomSizeBean and
 * shows the first entry's title and note. When a field gains focus, the header and note switch to
 * that field's entry. The find button builds a map with one key and text pair per entry. It passes
 * the map to the listener only when no field is empty.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.FindSilhouetteTypeAdapter;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.SilhouetteGuideBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

public class FindSilhouetteView extends FrameLayout {
    private TextView mText;
    private TextView mNote;
    private SimpleDraweeView mImage;
    private RecyclerView mTypeList;
    private TextView mFind;

    private FindSilhouetteTypeAdapter mAdapter;

    private OnFindClickListener mOnFindClickListener;

    public FindSilhouetteView(Context context) {
        this(context, null);
    }

    public FindSilhouetteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindSilhouetteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FindSilhouetteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_find_silhouette, FindSilhouetteView.this, true);
        mText = findViewById(R.id.tv_find_silhouette_text);
        mNote = findViewById(R.id.tv_find_silhouette_note);
        mImage = findViewById(R.id.iv_find_silhouette_image);
        mTypeList = findViewById(R.id.list_find_silhouette_type);
        mFind = findViewById(R.id.btn_find_silhouette_find);

        mFind.setOnClickListener(v -> {
            // The click is logged before the fields are checked, so it is recorded even when no
            // query is sent.
            DataAnalyticsUtil.dataAnalytics(new
                    DataAnalyticsParameter(0, "SilhouetteGuide_FindMySilhouette_Click", null));
            Map<String, String> query = new HashMap<>(mAdapter.getItemCount());
            boolean canQuery = true;
            // Adapter position i is paired with the i-th child view, so this relies on every entry
            // being laid out as a child in adapter order.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                FindSilhouetteTypeAdapter.FindSilhouetteTypeViewHolder holder = (FindSilhouetteTypeAdapter.FindSilhouetteTypeViewHolder) mTypeList.getChildViewHolder(mTypeList.getChildAt(i));
                if (TextUtils.isEmpty(holder.getEditText().getText().toString())) {
                    canQuery = false;
                    // Each empty field is marked selected and blocks the query, but the loop goes
                    // on so every empty field gets marked.
                    holder.itemView.setSelected(true);
                } else {
                    // The stored value is the item data's getText, keyed by its getKey, not the
                    // text read from the field.
                    query.put(mAdapter.getItemData(i).getKey(), mAdapter.getItemData(i).getText());
                }
            }
            if (canQuery && mOnFindClickListener != null) {
                mOnFindClickListener.onFind(query);
            }
        });

        mAdapter = new FindSilhouetteTypeAdapter();
        // The position argument is not used; the focused field is found by scanning the children,
        // and index 0 is used when none has focus.
        mAdapter.setOnFocusChangeListener(position -> {
            int selected = 0;
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                FindSilhouetteTypeAdapter.FindSilhouetteTypeViewHolder holder =
                        (FindSilhouetteTypeAdapter.FindSilhouetteTypeViewHolder) mTypeList.getChildViewHolder(mTypeList.getChildAt(i));
                if (holder.getEditText().hasFocus()) {
                    selected = i;
                }
            }

            SilhouetteGuideBean.FindBean.CustomSizeBean.ListBean bean = mAdapter.getItemData(selected);

            // Any unit other than inch is added after the title, so a unit u shows as the title
            // followed by (u).
            if (!TextUtils.equals(bean.getUnit(), "inch")) {
                mText.setText(bean.getTitle() + "(" + bean.getUnit() + ")");
            } else {
                mText.setText(bean.getTitle());
            }
            mNote.setText(bean.getDescription());
        });
        mTypeList.setAdapter(mAdapter);
        mTypeList.setLayoutManager(mAdapter.getLayoutManager());
        mTypeList.addItemDecoration(mAdapter.getItemDecoration());
    }

    /**
     * set Find Silhouette content.
     *
     * @param customSize data to show
     */
    public void setData(SilhouetteGuideBean.FindBean.CustomSizeBean customSize) {
        // Returns with no change when there is no data or the list fails CheckNull.notNull; get(0)
        // below relies on that check having passed.
        if (customSize == null || !CheckNull.notNull(customSize.getList())) {
            return;
        }

        mImage.setImageURI(customSize.getImg_url());
        mFind.setText(customSize.getButton());

        SilhouetteGuideBean.FindBean.CustomSizeBean.ListBean listBean =
                customSize.getList().get(0);
        if (!TextUtils.equals(listBean.getUnit(), "inch")) {
            mText.setText(listBean.getTitle() + "(" + listBean.getUnit() + ")");
        } else {
            mText.setText(listBean.getTitle());
        }
        mNote.setText(listBean.getDescription());
        // The header shows the first entry until a field gains focus.
        mAdapter.updateData(customSize.getList());
    }

    /**
     * call back listener to notify parent view the button is clicked and the query should be send out for query.
     *
     * @param listener call back
     */
    public void setOnFindClickListener(OnFindClickListener listener) {
        mOnFindClickListener = listener;
    }

    public interface OnFindClickListener {
        void onFind(Map<String, String> query);
    }
}
