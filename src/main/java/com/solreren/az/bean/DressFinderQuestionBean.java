/*
 * Holds the quiz as a list of questions. Each question has a key, title, subtitle, answer type, a
 * multiple-choice flag and its answers. Each answer has an id, content made of text and an image
 * URL, and a selected flag. The question's selectedQty and the answers' selected flags are the
 * only values with setters, so they are the only state that changes after loading.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * The dress finder quiz.
 */
public class DressFinderQuestionBean {

    private List<QuestionsBean> questions;

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public static class QuestionsBean {

        private String key;
        private String title;
        private String subTitle;
        private String answerType;
        /**
         * Read-only here; nothing in this class stops more than one answer from being selected
         * when multiple is false.
         */
        private boolean multiple;
        /**
         * Set separately from the answers' selected flags, and this class never counts them, so
         * the count and the flags stay in step only if both are updated together.
         */
        private int selectedQty;
        private List<AnswersBean> answers;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getAnswerType() {
            return answerType;
        }

        public boolean isMultiple() {
            return multiple;
        }

        public int getSelectedQty() {
            return selectedQty;
        }

        public void setSelectedQty(int selectedQty) {
            this.selectedQty = selectedQty;
        }

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public static class AnswersBean {

            private String answerId;
            private ContentBean content;
            private boolean selected;

            public String getAnswerId() {
                return answerId;
            }

            public ContentBean getContent() {
                return content;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public static class ContentBean {

                private String text;
                private String imgUrl;

                public String getText() {
                    return text;
                }

                public String getImgUrl() {
                    return imgUrl;
                }
            }
        }
    }
}
