/*
 * Shows a list of foldable question-and-answer views in which this adapter's handler keeps at most
 * one answer open. updateData appends a fixed final question to the given list, and when that last
 * row is bound its country-dependent answer is shown with the email phrase made clickable, which
 * reports 3 to the listener. mExpandView tracks the view opened last, so opening another one folds
 * it.
 */
package com.solreren.az.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.HowItWorksBean;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.QAFoldableView;
import com.solreren.az.widget.TryAtHomeInfoView;

import java.util.List;

public class TryAtHomeInfoQuestionAdapter extends BaseAdapter {

    private List<HowItWorksBean.ListBean> mData;
    /**
     * The view last seen unfolded, shared by every row's click handler.
     */
    private QAFoldableView mExpandView;

    private TryAtHomeInfoView.OnTryAtHomeInfoViewClickListener mListener;

    public void updateData(List<HowItWorksBean.ListBean> data) {
        mData = data;
        // The entry is added to the caller's list itself, so the list passed in grows by one.
        if (mData != null) {
            // This bean adds one to the row count; the last row is drawn by handleLastQA rather
            // than from this bean.
            HowItWorksBean.ListBean bean = new HowItWorksBean.ListBean();
            bean.setQuestion(CommonUtil.getString(R.string.try_at_home_info_question7));
            bean.setAnswer(getLastAnswer());
            mData.add(bean);
        }
        notifyDataSetChanged();
    }

    private String getLastAnswer() {
        // The US answer text for the US, the Canada text otherwise.
        return CommonUtil.getString(CommonUtil.isUsCountry() ? R.string.try_at_home_info_answer7 : R.string.try_at_home_info_canada_answer7);
    }

    public void setOnTryAtHomeInfoViewClickListener(TryAtHomeInfoView.OnTryAtHomeInfoViewClickListener listener) {
        this.mListener = listener;
    }

    private void handleLastQA(QAFoldableView qaView) {
        String answer = getLastAnswer();
        String emailString = CommonUtil.getString(R.string.try_at_home_info_answer7_send_us_an_email_asap);
        // The email phrase must occur in both answer texts, since an index of -1 would make
        // setSpan fail.
        int indexStart = answer.indexOf(emailString);

        SpannableString spannableString = new SpannableString(answer);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Red text with the underline removed.
                ds.setColor(CommonUtil.getColor(R.color.commonRed));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (mListener != null) {
                    mListener.onViewClick(3);
                }
            }
        }, indexStart, indexStart + emailString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        qaView.setQuestion(CommonUtil.getString(R.string.try_at_home_info_question7));
        qaView.setAnswerWithClickEvent(spannableString);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built in code and tagged so the holder can find it by that tag.
        QAFoldableView qaView = new QAFoldableView(parent.getContext());
        qaView.setTag("QAFoldableView");
        return new TryAtHomeInfoQuestionViewHolder(qaView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HowItWorksBean.ListBean questionBean = mData.get(position);
        TryAtHomeInfoQuestionViewHolder questionViewHolder = (TryAtHomeInfoQuestionViewHolder) holder;

        if(position == getItemCount() - 1) {
            handleLastQA(questionViewHolder.qaView);
        } else {
            questionViewHolder.qaView.setData(questionBean);
        }

        // keep only one answer expanded at a time
        questionViewHolder.qaView.setOnBtnClickListener(v -> {
            QAFoldableView view = (QAFoldableView) v;
            // Acts only when the tap left this view open; a tap that folds it leaves mExpandView
            // unchanged.
            if (!view.isFold()) {
                if (mExpandView != null && mExpandView != view) {
                    // Folds the previously open view unless it is this same one.
                    mExpandView.updateFoldStatus(true);
                }
                mExpandView = view;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class TryAtHomeInfoQuestionViewHolder extends BaseViewHolder {

        QAFoldableView qaView;

        TryAtHomeInfoQuestionViewHolder(View itemView) {
            super(itemView);

            // findViewWithTag also matches the view it is called on, so this returns the root view
            // itself.
            qaView = (QAFoldableView) itemView.findViewWithTag("QAFoldableView");
        }
    }
}
