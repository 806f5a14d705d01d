/*
 * Callback contract that mixes a network reply with two UI events. Whatever implements it also
 * handles the type dialog's choice and the picture row's add tap.
 */
package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;

public class FeedbackCallbacks {

    /**
     * Told the reply to a submitted feedback, the reason picked in the type dialog and a tap on
     * the picture row's add button.
     */
    public interface FeedbackListener extends BaseView<Object>{
        void onFeedbackSubmitted(ReleaseBean releaseBean);
        void onFeedbackTypeChosen(String type);
        void onAddImageClicked();
    }
}
