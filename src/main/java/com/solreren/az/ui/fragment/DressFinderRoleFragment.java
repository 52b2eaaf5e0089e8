/*
 * Lets the user pick one of three roles from a RoleSelectView built from index-aligned key, image
 * and text arrays. Each selection logs an analytics event and enables the start button. The start
 * button sends the chosen role key as "data" to the host activity's fragment at index 2. initRole
 * uses the views that initView looks up.
 */
package com.solreren.az.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.widgets.library.roleselect.Role;
import com.android.widgets.library.roleselect.RoleSelectView;
import com.solreren.az.R;
import com.solreren.az.base.BaseLazyLoadFragment;
import com.solreren.az.ui.DressFinderActivity;
import com.solreren.az.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DressFinderRoleFragment extends BaseLazyLoadFragment {
    private RoleSelectView mRoleSelectView;
    private Button mBtn;
    private String[] mRoleKeys;
    /**
     * mRoleImgs, mRoleText and mRoleKeys share indexes; the loop in initRole runs over mRoleImgs,
     * so role_keys needs at least three entries.
     */
    private int[] mRoleImgs = {
            R.drawable.selector_dress_finder_role_bride,
            R.drawable.selector_dress_finder_role_bridesmaid,
            R.drawable.selector_dress_finder_role_other
    };
    private int[] mRoleText = {
            R.string.showroom_edit_role_bride,
            R.string.showroom_edit_role_bridesmaid,
            R.string.showroom_edit_role_other
    };

    public static DressFinderRoleFragment getFragment(Bundle bundle) {
        DressFinderRoleFragment fragment = new DressFinderRoleFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dress_finder_role_select;
    }

    @Override
    public void initView() {
        mRoleSelectView = $(R.id.dress_finder_role_select);
        mBtn = setClickListener(R.id.dress_finder_start_quiz_btn);
        // The button stays disabled until the first selection, so toQuizFragment can rely on
        // getSelectedRole returning a role.
        mBtn.setEnabled(false);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initRole();
    }

    @Override
    protected void initData() {

    }

    private void initRole() {
        List<Role> roleData = new ArrayList<>();
        mRoleKeys = CommonUtil.getStringArray(R.array.role_keys);
        for (int i = 0; i < mRoleImgs.length; i++) {
            roleData.add(new Role(mRoleKeys[i], mRoleImgs[i], mRoleText[i]));
        }
        mRoleSelectView.updateData(roleData);
        mRoleSelectView.setOnRoleSelectListener(v -> {
            Role role = mRoleSelectView.getSelectedRole();
            // A null selection leaves the button state and analytics untouched.
            if (null != role) {
                onRoleSelected(role.getKey());
                mBtn.setEnabled(true);
            }
        });
    }

    private void onRoleSelected(String key) {
        String value = "";
        // Keys are matched by position in role_keys: 0 for bride, 1 for bridesmaid, 2 for other.
        // An unmatched key sends an empty event name.
        if (TextUtils.equals(mRoleKeys[0], key)){   //bride
            value = "dressFinder_bride_click";
        } else if (TextUtils.equals(mRoleKeys[1], key)){    //bridesmaid
            value = "dressFinder_bridesmaid_click";
        } else if (TextUtils.equals(mRoleKeys[2], key)){    //other
            value = "dressFinder_other_click";
        }
        analyticsAS(value);
    }

    private void toQuizFragment(){
        analyticsAS("dressFinder_startQuiz_click");
        DressFinderActivity mActivity = (DressFinderActivity) this.mActivity;
        Bundle bundle = new Bundle();
        // The quiz side reads the role from this "data" key.
        bundle.putString("data", mRoleSelectView.getSelectedRole().getKey());
        mActivity.changeFragment(2,bundle);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.dress_finder_start_quiz_btn:
                toQuizFragment();
                break;
            default:
                break;
        }
    }
}
