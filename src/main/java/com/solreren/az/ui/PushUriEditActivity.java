/*
 * Builds a deep link for the app's native pages from on-screen choices and lets the user copy or
 * share it. The key/value rows in mData are edited through dialogs. They are also filled from
 * filter, category and sort pickers started for a result, and onActivityResult merges those picks
 * into the rows by key. generateUri then reads the switches, radio groups and rows. It serializes
 * the local-page part as JSON and appends the tab and local parts as encoded query parameters to a
 * fixed prefix, showing the result in mResult.
 */
package com.solreren.az.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.bean.SortTypesBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push uri edit
 */
public class PushUriEditActivity extends BaseActivity {
    /**
     * Scheme and host that every generated link begins with; query parameters are appended after
     * it.
     */
    private final String URI_PREFIX = "solreren://native";
    /**
     * Query parameter names: URI_LOCAL carries the JSON page description and URI_TAB the label of
     * the chosen tab.
     */
    private final String URI_LOCAL = "local";
    private final String URI_TAB = "tab";

    private EditAdapter mAdapter;
    /**
     * Rows shown by mAdapter, in display order. UriEdit equality compares keys only, so contains
     * and indexOf locate a row by its key.
     */
    private List<UriEdit> mData;
    private Switch mTabCheck;
    private Switch mLocalCheck;
    private RadioGroup mTabRadio;
    private RadioGroup mLocalRadio;
    private RadioGroup mOpenStyleRadio;
    private TextView mResult;
    private RecyclerView mEditorList;
    /**
     * Scratch maps reused on each generateUri call: mParams collects row pairs for page_param and
     * mUriParams the query parameters, and both are cleared before being refilled.
     */
    private Map<String, String> mParams = new HashMap<>();
    private Map<String, String> mUriParams = new HashMap<>();

    /**
     * Filter and category lists loaded from assets, sent to the filter screen and replaced by what
     * it returns, so selections carry over to the next launch.
     */
    private ArrayList<FiltersBean> mFiltersData;
    private ArrayList<ChildrenBean> mChildrenData;

    /**
     * Key-only templates (category, sort_by) used to look up and create their rows; their value
     * fields hold the latest pick.
     */
    private UriEdit mCategoryUri;
    private UriEdit mSortUri;

    private ArrayList<SortTypesBean> mSortTypeData;

    @Override
    public void initView() {
        mTabCheck = $(R.id.push_uri_edit_switch_tab);
        mLocalCheck = $(R.id.push_uri_edit_switch_local);
        mTabRadio = $(R.id.push_uri_tab_radio_group);
        mLocalRadio = $(R.id.push_uri_local_radio_group);
        mOpenStyleRadio = $(R.id.push_uri_open_style_radio_group);
        mResult = $(R.id.push_uri_uri_result);
        // Tapping the result text copies it; an empty result is ignored.
        mResult.setOnClickListener(v -> {
            CharSequence text = mResult.getText();
            if (!TextUtils.isEmpty(text)) {
                copyToClipBoard(text.toString());
            }
        });
        mEditorList = $(R.id.push_uri_local_edit_list);
        // New rows go to the top, so the dialog is opened for position 0 right after the insert
        // notification.
        $(R.id.push_uri_local_edit_add).setOnClickListener(v -> {
            UriEdit uri = new UriEdit();
            mData.add(0, uri);
            mAdapter.notifyItemInserted(0);
            showEditDialog(uri, 0);
        });
        $(R.id.push_uri_local_edit_choose_filter).setOnClickListener(v
                -> ActivityUtil.toFilterActivity(this, 0, mFiltersData, mChildrenData));
        $(R.id.push_uri_local_edit_choose_sort).setOnClickListener(v -> {
            // Does nothing while CheckNull.isNull flags the sort list loaded from assets.
            if (CheckNull.isNull(mSortTypeData)) {
                return;
            }

            Intent intent = new Intent(this, SortByActivity.class);
            intent.putExtra("data", mSortTypeData);
            // The current sort value is sent along with the choices; the pick comes back under
            // REQUEST_SORT.
            intent.putExtra("sort", mSortUri.value);
            startActivityForResult(intent, ActivityUtil.REQUEST_SORT);
            overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
        });
        $(R.id.push_uri_generate).setOnClickListener(v -> generateUri());
        $(R.id.push_uri_share).setOnClickListener(v -> {
            CharSequence text = mResult.getText();
            if (!TextUtils.isEmpty(text)) {
                share(text.toString());
            }
        });
    }

    private void copyToClipBoard(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label; only the plain text is placed on the clipboard.
        cmb.setPrimaryClip(ClipData.newPlainText(null, text));
        CommonUtil.toastS(this, "copy successfully!");
    }

    /**
     * Edits one row in place: the dialog is prefilled from the row, and Done writes both fields
     * back to the same UriEdit object and refreshes the row at the position given when the dialog
     * opened. Cancel leaves the row untouched, including a blank row just added by the add button.
     * Empty fields are stored as empty strings.
     */
    private void showEditDialog(UriEdit uri, int position) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_push_uri_edit, null);
        EditText keyEdit = inflate.findViewById(R.id.uri_edit_key);
        keyEdit.requestFocus();
        EditText valueEdit = inflate.findViewById(R.id.uri_edit_value);
        if (!TextUtils.isEmpty(uri.key)) {
            keyEdit.setText(uri.key);
        }
        if (!TextUtils.isEmpty(uri.value)) {
            valueEdit.setText(uri.value);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Type your key and value").setView(inflate)
                .setNegativeButton(R.string.common_cancel, null);
        builder.setPositiveButton(R.string.color_done, (dialog, which) -> {
            String key = keyEdit.getText().toString();
            String value = valueEdit.getText().toString();
            uri.key = key;
            uri.value = value;
            mAdapter.notifyItemChanged(position);
        });
        builder.show();
    }

    private void generateUri() {
        boolean tabChecked = mTabCheck.isChecked();
        String resultUri = null;
        mUriParams.clear();
        if (tabChecked) {
            // Takes the label text of the checked tab button as the tab value.
            int tabId = mTabRadio.getCheckedRadioButtonId();
            RadioButton tabRadio = mTabRadio.findViewById(tabId);
            String tabName = tabRadio.getText().toString();
            mUriParams.put(URI_TAB, tabName);
        }

        boolean localChecked = mLocalCheck.isChecked();
        if (localChecked) {
            UriBean uri = new UriBean();
            int localId = mLocalRadio.getCheckedRadioButtonId();
            // Maps the checked page button to a page_type code; any other id, including -1 when no
            // button is checked, gives -1.
            switch (localId) {
                case R.id.push_uri_local_product_list:
                    uri.setPage_type(2);
                    break;
                case R.id.push_uri_local_checkout:
                    uri.setPage_type(1);
                    break;
                case R.id.push_uri_local_cart:
                    uri.setPage_type(0);
                    break;
                case R.id.push_uri_local_web:
                    uri.setPage_type(3);
                    break;
                case R.id.push_uri_local_looking_for:
                    uri.setPage_type(4);
                    break;
                case R.id.push_uri_local_looking_for_list:
                    uri.setPage_type(5);
                    break;
                default:
                    uri.setPage_type(-1);
                    break;
            }
            // Rows become page_param only when there is at least one; rows with duplicate keys
            // collapse, and the later row wins because they go into a map.
            if (mData.size() > 0) {
                mParams.clear();
                for (UriEdit edit : mData) {
                    mParams.put(edit.key, edit.value);
                }
                uri.setPage_param(mParams);
            }

            int openStyleId = mOpenStyleRadio.getCheckedRadioButtonId();
            // Only the bottom-to-top button selects style 0; any other choice, or none, gives 1.
            if (openStyleId != R.id.push_uri_open_style_bottom_to_top) {
                // default open style
                uri.setOpen_style(1);
            } else {
                uri.setOpen_style(0);
            }

            String localJson = new Gson().toJson(uri);
            mUriParams.put(URI_LOCAL, localJson);
        }
        if (mUriParams.size() > 0) {
            StringBuilder builder = new StringBuilder(URI_PREFIX);
            boolean isFirst = true;
            // HashMap iteration order is unspecified, so tab and local may appear in either order;
            // the first pair is preceded by ? and later pairs by &.
            for (Map.Entry<String, String> entry : mUriParams.entrySet()) {
                if (isFirst) {
                    builder.append("?");
                    isFirst = false;
                } else {
                    builder.append("&");
                }
                builder.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
            }
            resultUri = new String(builder);
            mResult.setText(resultUri);
        }

    }

    private void share(String text) {
        // Opens the system chooser so the user picks the app that receives the link as plain text.
        Intent txtIntent = new Intent(Intent.ACTION_SEND);
        txtIntent.putExtra(Intent.EXTRA_TEXT, text);
        txtIntent.setType("text/plain");
        startActivity(Intent.createChooser(txtIntent, "Share"));
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // Relies on initView having already assigned mEditorList.
        mData = new ArrayList<>();
        mAdapter = new EditAdapter();
        initFilterData();
        mEditorList.setLayoutManager(new LinearLayoutManager(this));
        mEditorList.setAdapter(mAdapter);
        // Tap edits a row and long press asks before deleting it; both receive the row's current
        // adapter position.
        mAdapter.setOnItemClickListener(position -> showEditDialog(mData.get(position), position));
        mAdapter.setOnItemLongClickListener(position -> showParamDeleteDialog(mData.get(position), position));
    }

    /**
     * Init filter, category and sort data
     */
    private void initFilterData() {
        Gson gson = new Gson();
        String filtersJsonString = CommonUtil.getContentFromAssets(this, "filters.json");
        mFiltersData = gson.fromJson(filtersJsonString, new TypeToken<ArrayList<FiltersBean>>() {
        }.getType());

        String childrenJsonString = CommonUtil.getContentFromAssets(this, "children.json");
        mChildrenData = gson.fromJson(childrenJsonString, new TypeToken<ArrayList<ChildrenBean>>() {
        }.getType());

        // Template rows are built here, before the sort button can be pressed or any picker result
        // arrives.
        mSortUri = new UriEdit();
        mSortUri.key = "sort_by";

        mCategoryUri = new UriEdit();
        mCategoryUri.key = "category";

        String sortByJsonString = CommonUtil.getContentFromAssets(this, "sortby.json");
        mSortTypeData = gson.fromJson(sortByJsonString, new TypeToken<ArrayList<SortTypesBean>>() {
        }.getType());
    }

    /**
     * Show param delete dialog
     */
    private void showParamDeleteDialog(UriEdit uri, int position) {
        // Deletion is confirmed first; on confirm, the row at the position captured when the
        // dialog opened is removed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Param").setMessage("Are you sure to delete Key:" + uri.key + ", Value:" + uri.value)
                .setNegativeButton(R.string.common_cancel, null);
        builder.setPositiveButton(R.string.color_done, (dialog, which) -> {
            mData.remove(position);
            mAdapter.notifyItemRemoved(position);
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filter picks come back under REQUEST_FILTER. Both extras replace the lists that are
        // passed out again on the next filter launch.
        if (resultCode == RESULT_OK && null != data && requestCode == ActivityUtil.REQUEST_FILTER) {
            // The picker returns whole lists carrying selection flags. listToFilterParameter and
            // processCategory turn them into rows before one full refresh.
            mFiltersData = (ArrayList<FiltersBean>) data.getSerializableExtra("filter");
            mChildrenData = (ArrayList<ChildrenBean>) data.getSerializableExtra("categoryFilter");
            listToFilterParameter(mFiltersData);
            processCategory();
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == ActivityUtil.REQUEST_SORT) {
            SortTypesBean item = (SortTypesBean) data.getSerializableExtra("result");
            // The template's value is updated, then the sort_by row is found by key equality. If
            // it exists its value is overwritten; otherwise a new copy is appended at the end, so
            // the list never holds the template object itself.
            mSortUri.value = item.getKey();
            if (mData.contains(mSortUri)) {
                int index = mData.indexOf(mSortUri);
                mData.get(index).value = item.getKey();
                mAdapter.notifyItemChanged(index);
            } else {
                mData.add(new UriEdit(mSortUri.key, mSortUri.value));
                mAdapter.notifyItemInserted(mData.size() - 1);
            }
        }
    }

    /**
     * Uses the first child flagged as selected; with none selected, the category row is left as it
     * was.
     */
    private void processCategory() {
        ChildrenBean selected = null;
        for (ChildrenBean child : mChildrenData) {
            if (child.isSelected()) {
                selected = child;
                break;
            }
        }

        // Same update-or-append by key as the sort row, but without a notification here;
        // onActivityResult refreshes all rows afterwards.
        if (selected != null) {
            mCategoryUri.value = selected.getKey();
            if (mData.contains(mCategoryUri)) {
                int index = mData.indexOf(mCategoryUri);
                mData.get(index).value = selected.getKey();
            } else {
                mData.add(new UriEdit(mCategoryUri.key, mCategoryUri.value));
            }
        }
    }

    /**
     * Turns each selected filter that has options into one row keyed by the filter. Single-choice
     * color filters use the first selected option: all-colors leaves the key unset, a color family
     * uses the family key, and any other option uses the filter key. Multi-choice color filters
     * and non-color filters get a comma list of selected option keys.
     */
    public void listToFilterParameter(List<FiltersBean> filterList) {
        if (CheckNull.isNull(filterList)) {
            return;
        }

        for (FiltersBean filter : filterList) {
            if (filter.isSelected()) {
                List<FiltersBean.OptionsBean> optionsList = filter.getOptions();
                if (CheckNull.notNull(optionsList)) {
                    UriEdit uri = new UriEdit();
                    boolean isMultiple = filter.isSupportsMultipleSelection();
                    if (filter.isColor()) {
                        if (!isMultiple) {
                            for (int i = 0; i < optionsList.size(); i++) {
                                FiltersBean.OptionsBean option = optionsList.get(i);
                                if (option.isSelected()) {
                                    if (option.is_all_colors()) {
                                        break;
                                    } else if (option.is_colors_family()) {
                                        // as single filter type
                                        uri.key = filter.getFamily_key();
                                        uri.value = option.getKey();
                                        break;
                                    } else {
                                        uri.key = filter.getKey();
                                        uri.value = option.getKey();
                                        break;
                                    }
                                }
                            }
                        } else {
                            String value = processFilterParameterSelections(optionsList);
                            if (!TextUtils.isEmpty(value)) {
                                uri.key = filter.getKey();
                                uri.value = value;
                            }
                        }
                    } else {
                        String value = processFilterParameterSelections(optionsList);
                        if (!TextUtils.isEmpty(value)) {
                            uri.key = filter.getKey();
                            uri.value = value;
                        }
                    }
                    // An existing row with the same key is replaced by the new object; otherwise
                    // the row is appended at the end.
                    if (mData.contains(uri)) {
                        int index = mData.indexOf(uri);
                        mData.set(index, uri);
                    } else {
                        mData.add(uri);
                    }
                }
            }
        }
    }

    /**
     * Joins the keys of selected options with commas and drops the trailing comma; for example,
     * selected keys red and blue give red,blue, and no selection gives an empty string.
     */
    private String processFilterParameterSelections(List<FiltersBean.OptionsBean> optionsList) {
        StringBuilder multiParam = new StringBuilder();
        for (FiltersBean.OptionsBean option : optionsList) {
            if (option.isSelected()) {
                multiParam.append(option.getKey()).append(",");
            }
        }
        if (!TextUtils.isEmpty(multiParam)) {
            multiParam.deleteCharAt(multiParam.length() - 1);
        }
        return multiParam.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_uri_edit;
    }

    class EditAdapter extends BaseAdapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_uri_edit, parent, false);
            return new EditViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // An empty or null key or value is shown as blank text, which clears anything left
            // over from a recycled view.
            EditViewHolder h = (EditViewHolder) holder;
            UriEdit uri = mData.get(position);
            if (!TextUtils.isEmpty(uri.key)) {
                h.key.setText(uri.key);
            } else {
                h.key.setText("");
            }
            if (!TextUtils.isEmpty(uri.value)) {
                h.value.setText(uri.value);
            } else {
                h.value.setText("");
            }
            // The listeners read the row's position when tapped, so rows added or removed since
            // this bind are counted.
            h.itemView.setOnClickListener(v -> onItemClick(h.getAdapterPosition()));
            h.itemView.setOnLongClickListener(v -> {
                onItemLongClick(h.getAdapterPosition());
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    class EditViewHolder extends RecyclerView.ViewHolder {
        TextView key;
        TextView value;

        public EditViewHolder(@NonNull View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.item_push_uri_edit_key);
            value = itemView.findViewById(R.id.item_push_uri_edit_value);
        }
    }

    /**
     * Mutable key/value row. equals compares keys only, with TextUtils.equals, so two rows with
     * the same key match whatever their values, and two null keys match as well.
     */
    class UriEdit {
        public UriEdit(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public UriEdit() {
        }

        String key;
        String value;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof UriEdit)) {
                return false;
            }
            UriEdit uri = (UriEdit) obj;
            return TextUtils.equals(key, uri.key);
        }
    }
}
