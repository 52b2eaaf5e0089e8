/*
 * Declares the dress-finder quiz. The presenter loads a quiz by id and moves between questions,
 * and the view swaps fragments by position with a Bundle or warns when no answer is selected.
 */
package com.solreren.az.presenter.contract;

import android.os.Bundle;

import com.solreren.az.api.ApiView;
import com.solreren.az.base.BasePresenter;

public interface DressFinderQuizContract {
    interface View extends ApiView {
        void changeFragment(int position, Bundle bundle);
        void showNoAnswerSelectedAlert();
    }

    interface Presenter extends BasePresenter {
        int changeQuestion(int toPosition, boolean cache);

        void getQuiz(String quizId);
    }
}
