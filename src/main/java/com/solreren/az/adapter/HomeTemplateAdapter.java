/*
 * Base for home adapters that switch to a template view type when their data is missing. A
 * subclass calls checkIsTemplate with its list; when that list is null or empty, getItemViewType
 * returns TYPE_TEMPLATE (2) for every position instead of TYPE_NORMAL (1).
 */
package com.solreren.az.adapter;

import com.solreren.az.base.BaseAdapter;

import java.util.List;

public abstract class HomeTemplateAdapter extends BaseAdapter {

    protected int TEMPLATE_COUNT = 7;
    protected final int TYPE_NORMAL = 1;
    protected final int TYPE_TEMPLATE = TYPE_NORMAL+1;

    protected boolean mIsTemplate = false;

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;
        if(mIsTemplate){
            type = TYPE_TEMPLATE;
        }
        return type;
    }

    protected boolean checkIsTemplate(List list){
        // The flag is set on every call, so a later non-empty list switches the rows back to
        // TYPE_NORMAL.
        mIsTemplate = list == null || list.size() ==0;
        return mIsTemplate;
    }
}
