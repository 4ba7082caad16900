/*
 * Callback that receives the Quiz object chosen from a menu.
 */
package com.dorteren.useinhaler.interfacemodel;

import com.dorteren.useinhaler.model.Quiz;

public interface IMyQuizClick {
    void onClickInMenu(Quiz object);
}
