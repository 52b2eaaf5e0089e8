/*
 * Renders one quiz question's answers and tracks which ones are selected. The answer type string
 * picks one of three item layouts: "image_s", "image_l", or text for anything else. A tap goes to
 * processSelected. It writes selected flags onto the answer beans and the question's selected
 * count, then calls notifyItemChanged, so rebinding restyles the rows through onSelectedChanged.
 * Multiple-choice questions toggle each answer on its own. Single-choice questions keep
 * mSelectedIndex on the one chosen row, or -1 when none is chosen.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.DressFinderQuestionBean;
import com.solreren.az.utils.CheckNull;

import java.util.List;

public class DressFinderQuizAdapter extends RecyclerView.Adapter {

    private String mType;
    private DressFinderQuestionBean.QuestionsBean mBean;
    private List<DressFinderQuestionBean.QuestionsBean.AnswersBean> mData;
    /**
     * Used only by single-choice questions; -1 means no answer is chosen.
     */
    private int mSelectedIndex = -1;

    public DressFinderQuizAdapter(String type, DressFinderQuestionBean.QuestionsBean bean) {
        mType = type;
        mBean = bean;
        // The adapter works on the question's own answer beans, so selection flags written here
        // can be read back through the question bean.
        mData = bean.getAnswers();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutId;
        // TextUtils.equals accepts null, so a null or unknown type falls through to the text
        // layout.
        if (TextUtils.equals(mType, "image_s")) {
            layoutId = R.layout.item_dress_finder_quiz_image_s;
        } else if (TextUtils.equals(mType, "image_l")) {
            layoutId = R.layout.item_dress_finder_quiz_image_l;
        } else {
            layoutId = R.layout.item_dress_finder_quiz_text;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new QuizHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuizHolder quizHolder = ((QuizHolder) holder);
        DressFinderQuestionBean.QuestionsBean.AnswersBean bean = mData.get(position);
        DressFinderQuestionBean.QuestionsBean.AnswersBean.ContentBean content = mData.get(position).getContent();
        // Image layouts fill the image and label. The text layout fills the check box and label.
        if (TextUtils.equals(mType, "image_s") || TextUtils.equals(mType, "image_l")) {
            quizHolder.image.setImageURI(content.getImgUrl());
            quizHolder.text.setText(content.getText());
        } else {
            quizHolder.check.setChecked(bean.isSelected());
            quizHolder.text.setText(content.getText());
        }

        // Applies the selected styling on every bind, so a recycled holder never keeps a previous
        // row's look.
        onSelectedChanged(quizHolder, bean.isSelected());

        // The lambda captures this bind's bean and position. notifyItemChanged rebinds the row and
        // replaces the lambda, so the position stays current.
        quizHolder.itemView.setOnClickListener(v -> processSelected(bean, position));
    }

    private void processSelected(DressFinderQuestionBean.QuestionsBean.AnswersBean bean, int position) {
        // multiple
        if (mBean.isMultiple()) {
            // Multiple choice changes the count by one per tap. With a count of 2, selecting
            // another answer makes 3, and deselecting one makes 1.
            boolean isSelected = !bean.isSelected();
            bean.setSelected(isSelected);
            int selectedQty = mBean.getSelectedQty();
            if (isSelected) {
                selectedQty++;
            } else {
                selectedQty--;
            }
            mBean.setSelectedQty(selectedQty);
            notifyItemChanged(position);
        }
        // single
        else {
            // No answer chosen yet, so this tap becomes the single selection with a count of 1.
            if (mSelectedIndex < 0) {
                bean.setSelected(true);
                mBean.setSelectedQty(1);
                mSelectedIndex = position;
                notifyItemChanged(position);
            } else {
                // if select the same one, then cancel choose
                DressFinderQuestionBean.QuestionsBean.AnswersBean answersBean = mData.get(mSelectedIndex);
                // Compares answer ids, so tapping the chosen answer again clears it and sets the
                // count to 0.
                if (TextUtils.equals(answersBean.getAnswerId(), bean.getAnswerId())) {
                    bean.setSelected(false);
                    mBean.setSelectedQty(0);
                    // The old index is notified before it is reset to -1, because the row still
                    // needs redrawing.
                    notifyItemChanged(mSelectedIndex);
                    mSelectedIndex = -1;
                } else {
                    // Switching answers: with row 0 chosen, tapping row 2 clears and redraws row
                    // 0, then selects row 2. The count stays 1 and mSelectedIndex becomes 2.
                    mData.get(mSelectedIndex).setSelected(false);
                    notifyItemChanged(mSelectedIndex);
                    bean.setSelected(true);
                    mBean.setSelectedQty(1);
                    mSelectedIndex = position;
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Image layouts show selection through the root's selected state, and the "text" type through
     * the check box. Both bold the label.
     */
    private void onSelectedChanged(QuizHolder quizHolder, boolean isSelected) {
        if (TextUtils.equals(mType, "image_s") || TextUtils.equals(mType, "image_l")) {
            quizHolder.root.setSelected(isSelected);
        } else if (TextUtils.equals(mType, "text")) {
            quizHolder.check.setChecked(isSelected);
        }

        quizHolder.text.setSelected(isSelected);
        FontManager.setBold(quizHolder.text, isSelected);
    }

    @Override
    public int getItemCount() {
        // Reports no rows when CheckNull flags the answers list.
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    class QuizHolder extends BaseViewHolder {
        GifSimpleDraweeView image;
        TextView text;
        CheckBox check;
        View root;

        {
            // The same holder class serves all three layouts and looks up every view id in each.
            image = $(R.id.item_dress_finder_quiz_image);
            text = $(R.id.item_dress_finder_quiz_text);
            check = $(R.id.item_dress_finder_quiz_check);
            root = $(R.id.item_dress_finder_quiz_root);
        }

        public QuizHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
