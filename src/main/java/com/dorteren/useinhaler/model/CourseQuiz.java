/*
 * Plain data shape that holds a list of Quizze entries and an array of Warning; none of the nested
 * types is static.
 */
package com.dorteren.useinhaler.model;

import java.util.ArrayList;

public class CourseQuiz {

    /**
     * Null until assigned, since nothing in this class initialises it.
     */
    public ArrayList<Quizze> quizzes;
    public Warning[] warnings;

    /**
     * Non-static inner class, so building one in code needs an enclosing CourseQuiz instance, as
     * in outer.new Quizze().
     */
    public class Quizze {
        public int id;
        public int course;
        public int coursemodule;
        public String name;
        public String intro;
        public int introformat;
        public int visible;
        /**
         * timeopen, timeclose, timecreated and timemodified are int fields, so any value they hold
         * is capped at 2147483647.
         */
        public int timeopen;
        public int timeclose;
        public int timelimit;
        public String overduehandling;
        public int graceperiod;
        public String preferredbehaviour;
        public int canredoquestions;
        public int attempts;
        public int attemptonlast;
        public int grademethod;
        public int decimalpoints;
        public int questiondecimalpoints;
        public int reviewattempt;
        public int reviewcorrectness;
        public int reviewmarks;
        public int reviewspecificfeedback;
        public int reviewgeneralfeedback;
        public int reviewrightanswer;
        public int reviewoverallfeedback;
        public int questionsperpage;
        public String navmethod;
        public int shuffleanswers;
        public int sumgrades;
        public int grade;
        public int timecreated;
        public int timemodified;
        public String password;
        public String subnet;
        public String browsersecurity;
        public int delay1;
        public int delay2;
        public int showuserpicture;
        public int showblocks;
        public int completionattemptsexhausted;
        public int completionpass;
        public int allowofflineattempts;
        public int autosaveperiod;
        public int hasquestions;
        public int section;
        public int groupmode;
        public int groupingid;

        /**
         * Array of Introfile, which declares no fields, so its entries carry no data in this code.
         */
        public Introfile[] introfiles;

        public class Introfile {
        }
    }

    /**
     * Warning declares no fields either, so the warnings array tells only how many entries there
     * are.
     */
    public class Warning {
    }
}
