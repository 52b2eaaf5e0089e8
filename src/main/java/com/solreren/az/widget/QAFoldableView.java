/*
 * A question row whose answer folds away: tapping the title or the fold button flips the fold
 * state and then tells an optional listener. The fold button's selected state mirrors the fold
 * flag, and the answer is shown only when unfolded.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.bean.HowItWorksBean;

public class QAFoldableView extends FrameLayout {

    private TextView mTitle;
    private TextView mContent;
    private ImageButton mFoldBtn;
    /**
     * Starts folded; init sets only the button's selected state, and the answer's visibility is
     * first set by updateFoldStatus.
     */
    private boolean mIsFold = true;
    private OnClickListener mClickListener;

    public QAFoldableView(Context context) {
        this(context, null);
    }

    public QAFoldableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAFoldableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_try_at_home_info_question, this, true);
        mTitle = (TextView) findViewById(R.id.item_try_at_home_info_question_title);
        mContent = (TextView) findViewById(R.id.item_try_at_home_info_question_desc);
        mFoldBtn = (ImageButton) findViewById(R.id.item_try_at_home_info_question_fold);
        // The title and the button share one listener, so a tap on either toggles the same way.
        mTitle.setOnClickListener(onClickListener);
        mFoldBtn.setOnClickListener(onClickListener);
        mFoldBtn.setSelected(mIsFold);
    }

    public void setData(HowItWorksBean.ListBean bean) {
        setQuestion(bean.getQuestion());
        setAnswer(bean.getAnswer());
    }

    public void setQuestion(CharSequence s) {
        // String concatenation turns s into a plain String, so any spans in s are lost.
        mTitle.setText("Q. " + s);
    }

    public void setAnswer(CharSequence s) {
        // Like setQuestion, the "A. " prefix drops any spans in s.
        mContent.setText("A. " + s);
    }

    public void setAnswerWithClickEvent(CharSequence s) {
        // Keeps s as given, spans included, and installs LinkMovementMethod so clickable spans in
        // it react to taps.
        mContent.setText(s);
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The state is toggled before the listener runs, so a listener calling isFold sees the
            // new state.
            updateFoldStatus(!mIsFold);
            if (mClickListener != null) {
                mClickListener.onClick(QAFoldableView.this);
            }
        }
    };

    public boolean isFold() {
        return mIsFold;
    }

    public void updateFoldStatus(boolean fold) {
        mIsFold = fold;
        mFoldBtn.setSelected(fold);
        mContent.setVisibility(mIsFold ? GONE : VISIBLE);
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }
}
