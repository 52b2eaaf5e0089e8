/*
 * A LinearLayout that inflates one item per Role, arranges the items in a row or a column
 * depending on a style read from XML or set in code, and tracks one selected role. updateData
 * rebuilds the child views along with the mRoleView and mData lists, which share indices. Item
 * clicks and select then drive the highlight through RoleView.setSelected. The style should be set
 * before updateData, because the layout resource and margins are fixed when items are created.
 */
package com.android.widgets.library.roleselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.widgets.library.R;
import com.android.widgets.library.utils.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色选择控件，按样式横向或纵向排列角色
 */
public class RoleSelectView extends LinearLayout {

    /**
     * Showroom gives a horizontal row of equal-width items; DressFinder gives a spaced vertical
     * column whose selected text is drawn bold.
     */
    public enum Style {
        /**
         * 画廊展厅
         */
        Showroom,
        /**
         * 淘衣间
         */
        DressFinder
    }

    /**
     * Index i here pairs with index i in mData, and select relies on that pairing.
     */
    private List<RoleView> mRoleView = new ArrayList<>();
    private List<Role> mData;
    private Style mStyle;
    /**
     * Stays null until a role is chosen, and updateData does not clear it.
     */
    private Role mSelectedRole;
    private Context mContext;
    private OnClickListener mClickListener;

    public RoleSelectView(Context context) {
        this(context, null);
    }

    public RoleSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoleSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mData = new ArrayList<>();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoleSelectView);
        // An attribute value of 1 gives DressFinder; 0 or any other value falls through the
        // default case to Showroom.
        int style = a.getInt(R.styleable.RoleSelectView_widgets_style, 0);
        switch (style) {
            default:
            case 0:
                mStyle = Style.Showroom;
                break;
            case 1:
                mStyle = Style.DressFinder;
                break;
        }
        a.recycle();
        updateOrientation();
    }

    private void updateOrientation() {
        int orientation;
        if (mStyle == Style.DressFinder) {
            orientation = VERTICAL;
        } else {
            orientation = HORIZONTAL;
        }
        setOrientation(orientation);
    }

    /**
     * Only the orientation changes here; existing items keep their inflated layout and margins
     * until updateData runs again.
     */
    public void setStyle(Style style) {
        mStyle = style;
        updateOrientation();
    }

    public Role getSelectedRole() {
        return mSelectedRole;
    }

    /**
     * The listener receives the clicked item's root view, not the Role, but getSelectedRole
     * already returns the new role when it fires.
     */
    public void setOnRoleSelectListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 根据角色key选中之前选中的角色
     *
     * @param key 角色key
     */
    public void select(String key) {
        // A null or empty key leaves the selection unchanged.
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < mData.size(); i++) {
                final Role role = mData.get(i);
                // Unlike a click, this does not clear other items first. If several roles share
                // the key, each matching view is marked selected and the last match becomes
                // mSelectedRole.
                if (role.getKey().equals(key)) {
                    mSelectedRole = role;
                    mRoleView.get(i).setSelected(true);
                }
            }
            invalidate();
        }
    }

    public void updateData(List<Role> data) {
        removeAllViews();
        mRoleView.clear();
        mData.clear();
        // A null or empty list leaves the widget with no children.
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            int length = data.size();
            for (int i = 0; i < length; i++) {
                final Role role = data.get(i);
                final RoleView roleView = createRoleView(role);
                mRoleView.add(roleView);
                roleView.root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every item before marking this one keeps a single item
                        // highlighted. mSelectedRole is assigned before the listener runs so the
                        // listener sees the new value.
                        resetSelectView();
                        roleView.setSelected(true);
                        mSelectedRole = role;
                        if (mClickListener != null) {
                            mClickListener.onClick(v);
                        }
                    }
                });

                LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (mStyle == Style.Showroom) {
                    // With equal weights, the items split the row width evenly.
                    p.weight = 1;
                    if (i > 0) {
                        // 相邻项重叠1dp，避免边框叠加
                        p.leftMargin = -WidgetUtil.dp2px(getContext(), 1f);
                    }
                } else if (mStyle == Style.DressFinder) {
                    // For three items the top margins are 5, 20 and 20 dp, and the last item also
                    // gets a 10 dp bottom margin. A single item gets 5 dp on top and 10 dp below,
                    // and every item has 5 dp on the left and right.
                    final int margin = WidgetUtil.dp2px(getContext(), 5f);
                    if (i == 0) {
                        p.topMargin = margin;
                    }
                    if (i > 0) {
                        p.topMargin = WidgetUtil.dp2px(getContext(), 20f);
                    }
                    if (i == length - 1) {
                        p.bottomMargin = WidgetUtil.dp2px(getContext(), 10f);
                    }
                    p.leftMargin = margin;
                    p.rightMargin = margin;
                }
                addView(roleView.root, p);
            }
        }
        invalidate();
    }

    private RoleView createRoleView(Role role) {

        int layoutRes;
        if (mStyle == Style.DressFinder) {
            layoutRes = R.layout.widgets_layout_role_select_dressfinder;
        } else {
            layoutRes = R.layout.widgets_layout_role_select_showroom;
        }

        // The view is inflated against this layout without attaching, so addView can attach it
        // later with its own params.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, RoleSelectView.this, false);
        View root = view.findViewById(R.id.role_select_root);
        ImageView imageView = view.findViewById(R.id.role_select_img);
        TextView textView = view.findViewById(R.id.role_select_text);
        View rollLL = view.findViewById(R.id.role_select_ll);
        // The image is set as the background, not the source drawable.
        imageView.setBackgroundResource(role.getImageRes());
        textView.setText(role.getTextRes());

        RoleView roleView = new RoleView(root, imageView, textView, rollLL);
        roleView.setSelected(false);
        return roleView;
    }

    private void resetSelectView() {
        for (int j = 0; j < mRoleView.size(); j++) {
            mRoleView.get(j).setSelected(false);
        }
    }

    /**
     * Holds the views of one inflated item; any field stays null if the layout lacks its id.
     */
    public class RoleView {
        View root;
        ImageView image;
        TextView textView;
        View roleLL;

        public RoleView(View root, ImageView image, TextView textView, View roleLL) {
            this.root = root;
            this.image = image;
            this.textView = textView;
            this.roleLL = roleLL;
        }

        public void setSelected(boolean selected) {
            // With no root, nothing is updated.
            if (root != null) {
                root.setSelected(selected);
                if (roleLL != null) roleLL.setSelected(selected);
                if (image != null) image.setSelected(selected);
                if (textView != null) {
                    textView.setSelected(selected);
                    if (mStyle == Style.DressFinder && selected) {
                        // setFlags replaces all paint flags, so the else branch also removes fake
                        // bold from an item that was previously selected.
                        textView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else {
                        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    }
                }
            }
        }
    }

}
