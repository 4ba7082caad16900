/*
 * Holds UI text arrays and nested priming and quiz link holders as public fields that are read
 * directly, with no getters.
 */
package com.oblavel.videocontroller.model;

/*
 *  DTO Class for the Language Manifest.
 */

public class LanguageManifest {
    public String[] navMenuName;
    public String[] msgBoxText;
    public String[] summaryText;
    public Priming priming;
    public Quiz quiz;
    public String[] stepsSubtitle;
    public String[] breatheBarText;
    public String[] timerText;


    public class Summary {
        public String title;
        public String[] summarySteps;
    }

    /**
     * Being non-static, Priming and Quiz instances need an enclosing LanguageManifest instance to
     * be created.
     */
    public class Priming {
        public String priminglink;
    }

    public class Quiz {
        public String quizlink;
    }
}
