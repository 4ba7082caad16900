/*
 * Quiz question model: a wrapper holds a list of QuestionsBean, and each question carries its
 * text, media URIs, correct answer, the user's answer state and a list of OptionsBean. Fields are
 * private with capitalised names and are reached through getter and setter pairs. A question's
 * answer state starts as the string "-1" and not correct, and callers change it through
 * setUserAnswerd and setUserAnsCorrect.
 */
package com.dorteren.useinhaler.model;

import java.util.List;

public class MyQuizQuestion {

    /**
     * Null until setQuestions is called; the getter returns this same list reference, so changes
     * made through it affect this object.
     */
    private List<QuestionsBean> Questions;

    public List<QuestionsBean> getQuestions() {
        return Questions;
    }

    public void setQuestions(List<QuestionsBean> Questions) {
        this.Questions = Questions;
    }

    /**
     * Static nested class, so it can be created without a MyQuizQuestion instance, unlike the
     * inner classes of CourseQuiz.
     */
    public static class QuestionsBean {

        private int QuestionId;
        private String Name;
        private String QType;
        private String Text;
        private String Encoded_Ques_Image;
        private String Explaination;
        private String CorrectAnswer;
        private String Quest_Video_Uri;
        /**
         * Feedback_Video_Uri has a getter but no setter, so only this class or reflection-based
         * code can assign it.
         */
        private String Feedback_Video_Uri;

        public String getFeedback_Video_Uri() {
            return Feedback_Video_Uri;
        }

        /**
         * Defaults to false until setUserAnsCorrect is called; nothing in this class compares
         * userAnswerd with CorrectAnswer.
         */
        private boolean isUserAnsCorrect;
        private int QviewType;
        private List<OptionsBean> Options;

        public String getQuest_Video_Uri() {
            return Quest_Video_Uri;
        }

        public void setQuest_Video_Uri(String quest_Video_Uri) {
            Quest_Video_Uri = quest_Video_Uri;
        }

        public boolean isUserAnsCorrect() {
            return isUserAnsCorrect;
        }

        public void setUserAnsCorrect(boolean userAnsCorrect) {
            isUserAnsCorrect = userAnsCorrect;
        }


        /**
         * Starts as the string "-1" rather than null, so getUserAnswerd returns a non-null value
         * until setUserAnswerd stores something else, which may be null.
         */
        private String userAnswerd = "-1";

        public String getUserAnswerd() {
            return userAnswerd;
        }

        public void setUserAnswerd(String userAnswerd) {
            this.userAnswerd = userAnswerd;
        }


        /**
         * getViewType/setViewType use the int QviewType, while getQType/setQType use the String QType.
         */
        public int getViewType() {
            return QviewType;
        }

        public void setViewType(int viewType) {
            this.QviewType = viewType;
        }

        public int getQuestionId() {
            return QuestionId;
        }

        public void setQuestionId(int QuestionId) {
            this.QuestionId = QuestionId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getQType() {
            return QType;
        }

        public void setQType(String QType) {
            this.QType = QType;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public String getEncoded_Ques_Image() {
            return Encoded_Ques_Image;
        }

        public void setEncoded_Ques_Image(String Encoded_Ques_Image) {
            this.Encoded_Ques_Image = Encoded_Ques_Image;
        }

        public String getExplaination() {
            return Explaination;
        }

        public void setExplaination(String Explaination) {
            this.Explaination = Explaination;
        }

        public String getCorrectAnswer() {
            return CorrectAnswer;
        }

        public void setCorrectAnswer(String CorrectAnswer) {
            this.CorrectAnswer = CorrectAnswer;
        }

        public List<OptionsBean> getOptions() {
            return Options;
        }

        public void setOptions(List<OptionsBean> Options) {
            this.Options = Options;
        }

        /**
         * Each option carries its own isRight flag apart from the question's CorrectAnswer string,
         * and nothing in this class keeps the two consistent.
         */
        public static class OptionsBean {

            private String OptionId;
            private boolean isRight;
            private String Value;
            private String Encoded_Option_Image;
            /**
             * opt_type is an int that defaults to 0, while opt_num is a String and stays null
             * until it is set.
             */
            private int opt_type;
            private String opt_num;

            public String getOpt_num() {
                return opt_num;
            }

            public void setOpt_num(String opt_num) {
                this.opt_num = opt_num;
            }

            public int getOpt_type() {
                return opt_type;
            }

            public void setOpt_type(int opt_type) {
                this.opt_type = opt_type;
            }

            public boolean getIsRight() {
                return isRight;
            }

            public void setIsRight(boolean isRight) {
                this.isRight = isRight;
            }


            public String getOptionId() {
                return OptionId;
            }

            public void setOptionId(String OptionId) {
                this.OptionId = OptionId;
            }

            public String getValue() {
                return Value;
            }

            public void setValue(String Value) {
                this.Value = Value;
            }

            public String getEncoded_Option_Image() {
                return Encoded_Option_Image;
            }

            public void setEncoded_Option_Image(String Encoded_Option_Image) {
                this.Encoded_Option_Image = Encoded_Option_Image;
            }
        }
    }
}
