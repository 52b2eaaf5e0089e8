/*
 * Loads the quiz questions for one role type from the dress-finder service and steps the view
 * through them by index. The view keeps the current index and calls changeQuestion to move forward
 * or back; until getQuiz has succeeded, changeQuestion does nothing and returns -1. Moving forward
 * from the last question gathers the selected answer ids of every question. It serializes them to
 * JSON and hands them to the view's fragment switch together with the role. reload repeats the
 * last request using the stored role.
 */
package com.solreren.az.presenter;

import android.os.Bundle;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.DressFinderQuestionBean;
import com.solreren.az.model.service.DressFinderService;
import com.solreren.az.presenter.contract.DressFinderQuizContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.L;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DressFinderQuizPresenter implements DressFinderQuizContract.Presenter {

    private DressFinderQuizContract.View mView;
    /**
     * Selected answer ids grouped per question; cleared on every forward move and filled only when
     * moving forward from the last question.
     */
    private List<List<String>> mAnswers;
    private List<DressFinderQuestionBean.QuestionsBean> mData;
    /**
     * Role type from the last getQuiz call; reload reuses it, and it is sent with the answers
     * under "type".
     */
    private String mRole;

    public DressFinderQuizPresenter(DressFinderQuizContract.View view) {
        this.mView = view;
        mAnswers = new ArrayList<>();
    }

    private DressFinderService getService() {
        return Api.getInstance().service(DressFinderService.class);
    }

    public boolean hasData() {
        return CheckNull.notNull(mData);
    }

    @Override
    public void getQuiz(String type) {
        // Stored before the request is sent, so reload can retry even when this request fails.
        mRole = type;
        getService().getDressFinderQuestions(type)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<DressFinderQuestionBean>>() {
                    @Override
                    public void onSuccess(Object result) {
                        DressFinderQuestionBean dressFinderQuestionBean = (DressFinderQuestionBean) result;
                        mData = dressFinderQuestionBean.getQuestions();
                        // mData is replaced only on success, so a failed reload keeps any
                        // questions loaded earlier.
                        mView.onSuccess(ApiType.DressFinderQuestions, mData);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // The single error code is passed twice because the view's failure
                        // callback takes both a code and a sub-code.
                        mView.onFailed(ApiType.DressFinderQuestions, code, code, msg);
                    }
                });
    }

    /**
     * Returns the index the view should show next, or -1 when the view should not move on its own:
     * no data, a fragment switch, or the no-answer alert. With 5 questions, forward from 2 returns
     * 3, forward from 4 submits, back from 3 returns 2, and back from 0 switches to fragment 1.
     */
    @Override
    public int changeQuestion(int currentQuestion, boolean isNext) {
        if (CheckNull.isNull(mData)) return -1;

        if (isNext) {
            int count = mData.size();
            // Cleared on each forward move, so a submit attempt never carries lists left over from
            // an earlier attempt.
            mAnswers.clear();
            if (currentQuestion == count - 1) {
                // 最后一个
                for (int i = 0; i < count; i++) {
                    List<DressFinderQuestionBean.QuestionsBean.AnswersBean> answers = mData.get(i).getAnswers();
                    if (CheckNull.notNull(answers)) {
                        List<String> answer = new ArrayList<>();
                        for (int j = 0; j < answers.size(); j++) {
                            DressFinderQuestionBean.QuestionsBean.AnswersBean answersBean = answers.get(j);
                            if (answersBean.isSelected()) {
                                answer.add(answersBean.getAnswerId());
                            }
                        }
                        // Questions with no selection are skipped, so the JSON holds one inner
                        // list per answered question; if only questions 0 and 2 have picks, it
                        // holds two lists.
                        if (answer.size() > 0) {
                            mAnswers.add(answer);
                        }
                    }
                }

                // Submits only if at least one question has a selection; otherwise the view shows
                // its alert and the index stays put.
                if (!mAnswers.isEmpty()) {
                    // 跳转
                    Bundle extra = new Bundle();
                    // 转json
                    Gson gson = new Gson();
                    // The JSON is an array of arrays of id strings, such as [["a","b"],["c"]].
                    String result = gson.toJson(mAnswers);
                    L.v("answers:" + result);

                    extra.putString("data", result);
                    extra.putString("type", mRole);

                    // Fragment 3 receives the answers under "data" and the role under "type".
                    mView.changeFragment(3, extra);
                } else {
                    mView.showNoAnswerSelectedAlert();
                }

            } else {
                // 跳转下一个
                return currentQuestion + 1;
            }
        } else {
            // previous
            if (currentQuestion == 0) {
                mView.changeFragment(1, null);
            } else {
                return currentQuestion - 1;
            }
        }
        // Reached after a submit, after the alert, or after going back from the first question.
        return -1;
    }

    @Override
    public void reload() {
        getQuiz(mRole);
    }
}
