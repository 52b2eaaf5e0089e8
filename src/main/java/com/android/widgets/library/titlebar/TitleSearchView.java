/*
 * Provides a search box that switches between a closed state, showing a plain text mirror of the
 * query, and an open edit state with the input focused, the keyboard shown and a cancel button
 * visible. initSearch must be called to register the click, text, focus and editor listeners; none
 * of the inner controls react before it. Every open and close goes through
 * setEditLayoutVisibility, which also reports the new state to a single
 * SearchLayoutStatusChangedListener. In TYPE_SEARCH_CATEGORY mode a cover view is hidden while
 * editing and the query is cleared on close.
 */
package com.android.widgets.library.titlebar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.android.widgets.library.R;
import com.android.widgets.library.utils.WidgetUtil;

public class TitleSearchView extends FrameLayout {
    private EditText mEtSearchInput;
    /**
     * Read-only mirror of the input, shown while not editing and kept in sync by the text watcher.
     */
    private TextView mSearchText;
    private ImageView mClearBtn;
    private TextView mCancelBtn;
    /**
     * Cover view shown over the box in category mode while not editing.
     */
    private View mSearchCoverLL;
    private int mSearchType;
    /**
     * Only one listener is kept; setting another replaces it.
     */
    private SearchLayoutStatusChangedListener mStatusListener;

    public TitleSearchView(Context context) {
        this(context, null);
    }

    public TitleSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TitleSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widgets_title_search_view, this, true);
        mSearchCoverLL = findViewById(R.id.ll_category_search);
        mEtSearchInput = (EditText) findViewById(R.id.et_search_input);
        mSearchText = (TextView) findViewById(R.id.et_search_text);
        mClearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        mCancelBtn = (TextView) findViewById(R.id.tv_search_cancel);
    }

    public void setSearchStatusChangeListener(SearchLayoutStatusChangedListener listener) {
        mStatusListener = listener;
    }

    public void setSearchHint(@StringRes int stringRes) {
        mEtSearchInput.setHint(stringRes);
        mSearchText.setHint(stringRes);
    }

    /**
     * Setting the EditText also fires the text watcher, which copies the text to mSearchText again
     * and updates the clear button.
     */
    public void setSearchText(String text) {
        mEtSearchInput.setText(text);
        mSearchText.setText(text);
    }

    public Editable getSearchText() {
        return mEtSearchInput.getText();
    }

    /**
     * Click, focus and editor listeners replace any set before, while addTextChangedListener adds
     * one more watcher on each call.
     */
    public void initSearch(int searchType, final OnClickListener searchClickListener) {
        mSearchType = searchType;
        setVisibility(View.VISIBLE);
        // Starts closed: focus cleared, keyboard hidden, cancel hidden, and in category mode the
        // text emptied; this also notifies the status listener if one is already set.
        setEditLayoutVisibility(false);
        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditLayoutVisibility(false);
            }
        });

        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through setSearchText so both views are emptied; the watcher then hides the
                // clear button.
                setSearchText("");
            }
        });

        mEtSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "ab" sets the mirror to "ab" and shows the clear button;
                // deleting back to empty hides it.
                mSearchText.setText(s);
                if (TextUtils.isEmpty(s)) {
                    mClearBtn.setVisibility(GONE);
                } else {
                    mClearBtn.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtSearchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens edit mode and losing it closes, so tapping the input starts
                // editing.
                setEditLayoutVisibility(hasFocus);
                if (hasFocus) {
                    mSearchText.setVisibility(GONE);
                    // The clear button is shown only when the field already holds text.
                    if (TextUtils.isEmpty(mEtSearchInput.getText())) {
                        mClearBtn.setVisibility(GONE);
                    } else {
                        mClearBtn.setVisibility(VISIBLE);
                    }
                } else {
                    mSearchText.setVisibility(VISIBLE);
                }
            }
        });
        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled: the caller's listener gets the
                // EditText as its view, then the box closes. The listener runs first, so in
                // category mode it can still read the query that closing then clears.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchClickListener != null) {
                        searchClickListener.onClick(v);
                    }
                    setEditLayoutVisibility(false);
                    return true;
                }
                // Other actions return false so default handling continues.
                return false;
            }
        });
    }

    /**
     * searchStatus true opens. Example in category mode: opening hides the cover, focuses the
     * input, shows the keyboard and cancel; closing shows the cover, clears focus, hides keyboard
     * and cancel, and empties the text. In other modes the cover is untouched and the text kept.
     */
    private void setEditLayoutVisibility(boolean searchStatus) {
        if (mSearchType == TitleBar.TYPE_SEARCH_CATEGORY) {
            mSearchCoverLL.setVisibility(searchStatus ? GONE : VISIBLE);
        }
        if (searchStatus) {
            mEtSearchInput.requestFocus();
            WidgetUtil.showKeyboard(getContext());
            mCancelBtn.setVisibility(VISIBLE);
        } else {
            mEtSearchInput.clearFocus();
            WidgetUtil.hideKeyboard(getContext(), mEtSearchInput);
            mCancelBtn.setVisibility(GONE);
            if (mSearchType == TitleBar.TYPE_SEARCH_CATEGORY) {
                setSearchText("");
            }
        }
        // Notifies after the views are updated, on every call, even if the state did not change.
        if (mStatusListener != null) {
            mStatusListener.onStatusChanged(searchStatus);
        }
    }
}
