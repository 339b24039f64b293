/*
 * Runs a multiple-choice card quiz: it picks a question card, builds a Puzzle_Quiz_C.QA_Data with
 * several answer cards, hands it to the objQA view, and keeps right and wrong tallies for each
 * quiz mode and speech language. onCreate runs PreInit, Init, ProcEvent and StartQuiz in that
 * order. After that, the view's callbacks drive the flow: onSuccess0 scores a right answer,
 * onFail0 scores a wrong one, and onSuccess starts the next question. The chosen speech language
 * is stored under "QuizLangPath" in gv.myDB. The best result for each mode and language is stored
 * there on pause and read back by the score dialog.
 */
package my.card.lib.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.Promo_Manager;
import my.card.lib.common.SoundManager;
import my.card.lib.dialog.PickSpeechLangDialog;
import my.card.lib.puzzle.Puzzle_Quiz_C;
import my.card.lib.ui.AutofitTextView;

/**
 * Subclasses can override the hook methods (getQuizQuestionImage, getAnsBoxTitle, getAnsBoxFlip,
 * getAnsBoxHasBg, BeforeStartQuiz, AfterStartQuiz), which here return empty defaults or do
 * nothing.
 */
public class Quiz_Type_C extends MyActivity{
    //region === 公用物件/屬性( Components/properties of Activity ) ===
    public Puzzle_Quiz_C objQA;
    public LinearLayout llMode, llResult;
    public AutofitTextView tvRight, tvWrong;
    public FrameLayout flLang;
    public ImageView[] ivMode;
    public TextView tvTitleInfo;

    PickSpeechLangDialog dlgLang;

    AutofitTextView tvLang;
    ImageView ivLangArea, ivBackButton;
    /**
     * ModeLens sets how many mode buttons there are and the first dimension of the score arrays.
     * Init loads aryLangPaths from the SpeechLangPaths resource only while LangLens is still 0.
     */
    public int ModeLens = 2, LangLens = 0;
    int curQuizModeIdx = 0, curQuizLangIdx = 0;
    String[] aryLangPaths;
    /**
     * Tallies for this activity instance, indexed [mode][language]. They start at zero in Init and
     * are persisted only through SaveBestRecord.
     */
    int[][] aryRightCount, aryWrongCount;	//最終成績
    //endregion

    //region === 繼承方法( Override Method ) ===
    @Override
    public void onCreate(Bundle savedInstanceState){
        ContentLayoutId = R.layout.act_quiz_main_c;
        super.onCreate(savedInstanceState);
        gv.objPromoMgr.ResetTempCount();
        // The order matters: Init and ProcEvent use the views that PreInit binds, and ProcEvent
        // loops over ivMode, which Init creates.
        PreInit();
        Init();
        ProcEvent();
        StartQuiz();
    }

    @Override
    public void onStart(){
        super.onStart();
    }
    //endregion

    //region === 自訂方法( Self-Define Method ) ===

    //region ## 初始化( Init method ) ##
    public void PreInit(){
        ivBackButton = findViewById(R.id.ivBackButton);
        tvTitleInfo = findViewById(R.id.tvTitleInfo);
        tvRight = findViewById(R.id.tvRight);
        tvWrong = findViewById(R.id.tvWrong);
        flLang = findViewById(R.id.flLang);
        ivLangArea = findViewById(R.id.ivLangArea);
        tvLang = findViewById(R.id.tvLang);
        llResult = findViewById(R.id.llResult);
        llMode = findViewById(R.id.llMode);
        objQA = findViewById(R.id.objQA);
    }

    public void Init(){
        if(LangLens == 0){
            aryLangPaths = getResources().getStringArray(R.array.SpeechLangPaths);
            LangLens = aryLangPaths.length;
        }
        ivMode = new ImageView[ModeLens];
        // Both tables are sized after LangLens is known, so every language index from aryLangPaths
        // has a column.
        aryRightCount = new int[ModeLens][LangLens];
        aryWrongCount = new int[ModeLens][LangLens];

        // The index is derived from the stored language path, not from a stored number, so it
        // follows the order of the current resource array.
        curQuizLangIdx = RestoreQuizLangIdx();
        int i;
        for(i = 0; i < ivMode.length; i++){
            // Buttons are found by resource name ivMode1, ivMode2, and so on, so the layout needs
            // one such id for each of the ModeLens buttons.
            ivMode[i] = (ImageView) MyTools.getViewByName(this, "id", "ivMode" + (i + 1));
        }

        // The language label is filled only when the language area is shown.
        if(flLang.getVisibility() == View.VISIBLE){
            tvLang.setText(getQuizLangName());
        }
        //region 最外圈物件
        MyTools.addClickEffectToImageView(ivBackButton);
        MyTools.addClickEffectToImageView(ivLangArea);
        // region 模式區域
        for(i = 0; i < ivMode.length; i++){
            MyTools.addClickEffectToImageView(ivMode[i]);
        }
        //endregion
        // endregion

        objQA.setQuizSwitchType(Puzzle_Quiz_C.QuizSwitchMode.HintOn_SoundOn);
    }

    public void ProcEvent(){
        ivBackButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Disabling the button keeps a second tap from calling onBackPressed again.
                ivBackButton.setEnabled(false);
                onBackPressed();
            }
        });

        objQA.setOnPuzzleListener(new Puzzle_Quiz_C.OnPuzzleListener(){
            @Override
            public void onReady(){
            }

            // A right answer is handled in two steps: onSuccess0 plays the sound and scores, and
            // onSuccess builds and starts the next question. No callback for a wrong answer starts
            // a new question.
            @Override
            public void onSuccess0(){
                ProcSuccess();
            }

            @Override
            public void onSuccess(){
                StartQuiz();
            }

            @Override
            public void onFail0(){
                ProcWrong();
            }

            @Override
            public void onFail(){
            }

            @Override
            public void QuestionClick(){
            }

            @Override
            public void onSpeech(){
                QuestionSpeech();
            }
        });

        //region 切換語言發音
        flLang.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // A tap while the language dialog is already showing does nothing, so dialogs do
                // not stack.
                if(dlgLang != null){
                    if(dlgLang.mDialog.isShowing()){
                        return;
                    }
                }
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                dlgLang = new PickSpeechLangDialog(getContext(), 1);
                // A new dialog is built on each tap, with the current language preselected.
                dlgLang.keepSelectedPos = curQuizLangIdx;
                dlgLang.setOnSpeechLangDialogListener(new PickSpeechLangDialog.OnSpeechLangDialogListener(){
                    @Override
                    public void onClosed(){

                    }

                    @Override
                    public void onLangSelected(int langIdx){
                        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                        // The index is updated and saved first, so getQuizLangName,
                        // getQuizQuestionString and RefreshScoreUI all read the new language. The
                        // score shown switches to that language's column.
                        curQuizLangIdx = langIdx;
                        SaveQuizLangPath(curQuizLangIdx);
                        tvLang.setText(getQuizLangName());
                        // Only a text question has to be rebuilt in the new language. The answer
                        // cards and CorrectAnsIdx stay the same.
                        if(objQA.getQuestionMode() == Puzzle_Quiz_C.QuestionMode.STRING){
                            if(getCurQuizModeIdx() == 0){
                                objQA.setQuizSwitchType(Puzzle_Quiz_C.QuizSwitchMode.HintOn_SoundOn);
                            }
                            qa_data.strQuestion = getQuizQuestionString();
                            objQA.ShowQuestion();
                            objQA.RefreshUI();
                        }
                        RefreshScoreUI();
                    }
                });

                dlgLang.ShowDialog();
            }
        });
        //endregion

        //region 模式
        for(int i = 0; i < ivMode.length; i++){
            ivMode[i].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    OnModeClickEvent(v);
                }
            });
        }
        //endregion
    }

    public void OnModeClickEvent(View v){
        // Any playing sound and the running quiz are stopped before the mode changes and a fresh
        // question starts.
        gv.mSoundManager.stopSound();
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        objQA.Stop();
        for(int i = 0; i < ivMode.length; i++){
            // The mode index is found by matching view ids. If no button matches, curQuizModeIdx
            // keeps its old value.
            if(v.getId() == ivMode[i].getId()){
                curQuizModeIdx = i;
            }
        }
        SetQuizSwitchMode();
        RefreshUI();
        StartQuiz();
    }

    //endregion

    public void ClearCache(){
        // Emptying the recent-question list lets any card be drawn again at once.
        alKeepQuestion.clear();
    }

    public void SetQuizSwitchMode(){
        // Only mode 1 turns question sound off. Every other mode index uses HintOn_SoundOn.
        if(getCurQuizModeIdx() == 1){
            objQA.setQuizSwitchType(Puzzle_Quiz_C.QuizSwitchMode.HintOn_SoundOff);
        }else{
            objQA.setQuizSwitchType(Puzzle_Quiz_C.QuizSwitchMode.HintOn_SoundOn);
        }
    }

    public void QuestionSpeech(){
        gv.mSoundManager.stopSound();
        String file_path = getQuestionSpeechPath();
        // An empty path means no speech file is played.
        if(!file_path.isEmpty()){
            gv.mSoundManager.playSound2(getContext(), file_path);
        }
    }

    public String getQuestionSpeechPath(){
        // The speech file is looked up by the question card's name in the folder for the current
        // language path.
        String CardName = gv.objAppData.getCardName(null, QuestionIdx, false);
        return gv.objAppData.getSpeechFilePath("", getCurQuizLangPath(), CardName);
    }

    public String getQuizQuestionString(){
        String ret = "";
        String path = getCurQuizLangPath();
        ret = gv.objAppData.getCardTextByPath(null, QuestionIdx, path);
        // The "tw" check runs first, so a path containing both "tw" and "cn" takes the first
        // branch. For example, with a "cn" path the text "A;B" gives "A". Paths with neither
        // substring return the full card text.
        if(path.contains("tw")){
            String[] data = ret.split("\\;");
            ret = gv.objAppData.SplitTWNames(data[0])[0];
        }else if(path.contains("cn")){
            String[] data = ret.split("\\;");
            ret = data[0];
        }
        return ret;
    }

    public Bitmap getQuizQuestionImage(){
        // With the default null, an IMAGE-mode question carries no bitmap unless a subclass
        // supplies one.
        return null;
    }

    public void StartQuiz(){
        qa_data = Gen_QA_Data();
        qa_data.Score = 1;

        // qa_data is built at once, but objQA.Start runs 50 ms later through a Handler on this
        // thread's looper, with the two hooks around it.
        Handler objHandler = new Handler();
        objHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                BeforeStartQuiz();
                objQA.Start(true, qa_data);
                AfterStartQuiz();
            }
        }, 50);
    }

    public void BeforeStartQuiz(){

    }

    public void AfterStartQuiz(){

    }

    public int getTotalQuestions(){
        // The card count drives the range of both the question index and the answer indices.
        return gv.objAppData.getTotalCardsCount(null);
    }

    Puzzle_Quiz_C.QA_Data Gen_QA_Data(){
        Puzzle_Quiz_C.QA_Data d = objQA.new QA_Data();
        int Lens = getTotalQuestions();
        // Integer division: 10 cards give KeepQuestionSize 6, which replaces the field's default
        // of 15 before genQuestionIdx uses it.
        KeepQuestionSize = Lens * 2 / 3;
        QuestionIdx = genQuestionIdx(Lens);
        d.Score = 1;

        // Only IMAGE and STRING modes fill in a question. Any other mode leaves both question
        // fields unset.
        switch(objQA.getQuestionMode()){
            case IMAGE:
                d.bmpQuestion = getQuizQuestionImage();
                break;
            case STRING:
                d.strQuestion = getQuizQuestionString();
                break;
            default:
                break;
        }
        // The array has AnsCount entries and is built with QuestionIdx, so that index must already
        // be set by genQuestionIdx above.
        aryAnsIdx = GenRandomAnsAry(0, Lens - 1);

        // The correct answer goes into a random slot and always takes aryAnsIdx[0]. Each other
        // slot takes the next entry in turn. With AnsCount = 4 and CorrectAnsIdx = 2, slots 0, 1
        // and 3 get aryAnsIdx[1], [2] and [3].
        d.CorrectAnsIdx = MyTools.GetRandom(0, objQA.AnsCount - 1);
        int idx = 0;
        // The loop writes AnsCount entries, so the flipAnsBmp, bmpAnswers and AnsTitles arrays of
        // QA_Data must each be at least that long.
        for(int i = 0; i < objQA.AnsCount; i++){
            int vidx = 0;
            if(i == d.CorrectAnsIdx){
                vidx = aryAnsIdx[0];
            }else{
                idx++;
                vidx = aryAnsIdx[idx];
            }
            d.flipAnsBmp[i] = getAnsBoxFlip(vidx);
            d.bmpAnswers[i] = getAnsBoxImage(vidx);
            d.AnsTitles[i] = getAnsBoxTitle(vidx);
        }
        return d;
    }

    public String getAnsBoxTitle(int index){
        return "";
    }

    public boolean getAnsBoxFlip(int index){
        return false;
    }

    public boolean getAnsBoxHasBg(int index){
        return false;
    }

    public Integer[] GenRandomAnsAry(int idx_start, int idx_end){
        // QuestionIdx is passed to GetRandomArray together with the range 0 to Lens - 1 and the
        // count AnsCount.
        return MyTools.GetRandomArray(idx_start, idx_end, objQA.AnsCount, QuestionIdx);
    }

    public Bitmap getAnsBoxImage(int index){
        gv.objAppData.getCardName(null, index, false);
        Bitmap bmp = gv.objAppData.getCardBitmap(null, index);
        // When a background is wanted, the bitmap is replaced by a copy with 16-pixel round
        // corners and the first bitmap is recycled, so only the new one is returned.
        if(getAnsBoxHasBg(index)){
            Bitmap newBmp = MyTools.RoundCornerImage(bmp, 16f);
            bmp.recycle();
            bmp = newBmp;
        }
        return bmp;
    }

    public Integer[] aryAnsIdx;
    public Puzzle_Quiz_C.QA_Data qa_data;

    public int KeepQuestionSize = 15;
    ArrayList<Integer> alKeepQuestion = new ArrayList<>();
    public int QuestionIdx = -1;
    public int TotalRightCount = 0;

    /**
     * The seed cycles: it is used and then incremented, and it goes back to 0 once it passes 10,
     * so the values 0 to 10 are used in turn.
     */
    int random_seed = 0;

    /**
     * Draws a card index and redraws by recursion while the index is in the recent list. A new
     * index is added, and the oldest entry is dropped once the list exceeds KeepQuestionSize. With
     * 9 cards (keep 6), the seventh new index pushes out the first. Because fewer indices are kept
     * than there are cards, some index is always free.
     */
    public int genQuestionIdx(int Lens){
        int ret = MyTools.GetRandom2(0, Lens - 1, random_seed++);
        if(random_seed > 10){ random_seed = 0; }
        if(!alKeepQuestion.contains(ret)){
            Log.d("QuestionIdx", "(o)" + ret);
            alKeepQuestion.add(ret);
            if(alKeepQuestion.size() > KeepQuestionSize){
                alKeepQuestion.remove(0);
            }
        }else{
            Log.d("QuestionIdx", "(x)" + ret);
            ret = genQuestionIdx(Lens);
        }
        return ret;
    }

    public void ProcSuccess(){
        // AddRightScore already refreshes the score UI, so the RefreshScoreUI calls below repeat
        // the same display.
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_RIGHT);
        TotalRightCount++;
        AddRightScore(1);
        RefreshScoreUI();
        gv.objAppData.AddQuizCount();

        //計算要不要要求評分
        Promo_Manager.QuizCorrectTempCount++;

        ProcInAppReviewDialog(AppData.MyActivitys.Quiz, false);
    }

    public void ProcWrong(){
        // Unlike ProcSuccess, a wrong answer touches neither the promo counter nor the review
        // request.
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WRONG);
        AddWrongScore(1);
        RefreshScoreUI();
        gv.objAppData.AddQuizCount();
    }

    void AddRightScore(int s){
        aryRightCount[getCurQuizModeIdx()][getCurQuizLangIdx()] += s;
        RefreshScoreUI();
    }

    void AddWrongScore(int s){
        aryWrongCount[getCurQuizModeIdx()][getCurQuizLangIdx()] += s;
        RefreshScoreUI();
    }

    /**
     * For each mode and language with at least one answer, stores [right, wrong] under
     * "Quiz_BestRecord_<mode>_<langPath>". A stored pair is replaced only when right minus wrong
     * is larger. For example, stored 8/2 (6) loses to 7/0 (7), and a tie keeps the stored pair.
     * The tallies are not reset, so each pause compares the running totals.
     */
    void SaveBestRecord(){
        for(int i = 0; i < ModeLens; i++){       //模式
            for(int j = 0; j < LangLens; j++){      //語言
                int right = aryRightCount[i][j];    //正確數
                int wrong = aryWrongCount[i][j];    //錯誤數
                if(right == 0 && wrong == 0){
                    continue;
                }
                ArrayList<Integer> data = new ArrayList<Integer>();    //儲存的資料
                String key = "Quiz_BestRecord_" + i + "_" + gv.objAppData.getSpeechLangPathByIdx(j);
                ArrayList<Integer> history = gv.myDB.getListInt(key);
                if(history == null || history.isEmpty()){
                    data.add(right);
                    data.add(wrong);
                    gv.myDB.putListInt(key, data);
                }else{
                    int now = right - wrong;
                    int previous = history.get(0) - history.get(1);
                    if(now > previous){
                        data.add(right);
                        data.add(wrong);
                        gv.myDB.putListInt(key, data);
                    }
                }
            }
        }
    }

    /**
     * Shows the stored best result for each mode, for the current language only. Row n uses the
     * views tvLv<n>_RightCount and tvLv<n>_WrongCount, and a mode with an empty record leaves its
     * row as the layout sets it.
     */
    public void ShowScoreDialog(){
        final Dialog mDialog = new Dialog(this, R.style.NoTitleDialog);
        mDialog.setContentView(R.layout.score_dialog);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DITHER);

        ImageButton ibClose = mDialog.findViewById(R.id.ibClose);
        ArrayList<Integer> history[] = GetBestRecords();
        String viewId1, viewId2;
        TextView tvRight, tvWrong;
        for(int i = 0; i < history.length; i++){
            int idx = i + 1;
            viewId1 = "tvLv" + idx + "_RightCount";
            viewId2 = "tvLv" + idx + "_WrongCount";
            int id1 = MyTools.getResourceIdByName(mDialog.getContext(), "id", viewId1);
            int id2 = MyTools.getResourceIdByName(mDialog.getContext(), "id", viewId2);
            tvRight = mDialog.findViewById(id1);
            tvWrong = mDialog.findViewById(id2);
            if(!history[i].isEmpty()){
                tvRight.setText(history[i].get(0).toString());
                tvWrong.setText(history[i].get(1).toString());
            }
        }

        ibClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mDialog.cancel();
            }
        });

        mDialog.show();
    }

    ArrayList<Integer>[] GetBestRecords(){
        ArrayList<Integer> history[] = new ArrayList[ModeLens];
        for(int i = 0; i < history.length; i++){
            // The key is built the same way as in SaveBestRecord, but always with the current
            // language index.
            String key = "Quiz_BestRecord_" + i + "_" + gv.objAppData.getSpeechLangPathByIdx(getCurQuizLangIdx());
            history[i] = gv.myDB.getListInt(key);
        }
        return history;
    }

    public void ProcInAppReviewDialog(AppData.MyActivitys target, boolean WorkAnyCase){
        gv.objPromoMgr.ProcInAppReview(this, this, target, WorkAnyCase);
    }

    //endregion

    //region === 輔助方法( Assist Method ) ===
    public void RefreshUI(){
        int i;
        // Each button is reset to enabled and dimmed to 0.4. Then the current mode is shown at
        // full opacity and disabled, so it cannot be picked again.
        for(i = 0; i < ivMode.length; i++){
            ivMode[i].setEnabled(true);
            ivMode[i].setAlpha(0.4f);
            ivMode[i].setVisibility(View.VISIBLE);
        }
        ivMode[getCurQuizModeIdx()].setAlpha(1.0f);
        ivMode[getCurQuizModeIdx()].setEnabled(false);

        RefreshScoreUI();
    }

    void RefreshScoreUI(){
        // Shows the tallies of the current mode and language cell, then fits the text size.
        tvRight.setText(aryRightCount[getCurQuizModeIdx()][getCurQuizLangIdx()] + "");
        tvRight.setSizeToFit();
        tvWrong.setText(aryWrongCount[getCurQuizModeIdx()][getCurQuizLangIdx()] + "");
        tvWrong.setSizeToFit();
    }

    public int getCurQuizModeIdx(){
        return curQuizModeIdx;
    }

    public String getQuizLangName(){
        return gv.objAppData.getSpeechLangNameByPath(this, getCurQuizLangPath());
    }

    String RestoreQuizLangPath(){
        // With no saved path, the first language path from gv.objAppData is used.
        String strLangPath = gv.myDB.getString("QuizLangPath", "");
        if(strLangPath.isEmpty()){  //預設語系
            strLangPath = gv.objAppData.getFirstLangPath();
        }
        return strLangPath;
    }

    public int RestoreQuizLangIdx(){
        return gv.objAppData.getLangIdxByPath(RestoreQuizLangPath());
    }

    void SaveQuizLangPath(int langIdx){
        // The path string is stored rather than the index, and RestoreQuizLangIdx maps it back to
        // an index.
        gv.myDB.putString("QuizLangPath", aryLangPaths[langIdx]);
    }

    public String getCurQuizLangPath(){
        return aryLangPaths[curQuizLangIdx];
    }

    public int getCurQuizLangIdx(){
        return curQuizLangIdx;
    }

    public void setCurQuizLangIdx(int curQuizLangIdx){
        this.curQuizLangIdx = curQuizLangIdx;
    }

    //endregion

    //endregion

    //region === 生命週期( Active Method Override ) ===
    @Override
    public void onResume(){
        super.onResume();
        // RefreshUI runs on each resume, so the mode buttons and score reflect the current state
        // after returning.
        RefreshUI();
        gv.objPromoMgr.isProcSmartRating = true;
    }

    @Override
    public void onPause(){
        // Best records are written before super.onPause, on every pause, not only when the
        // activity finishes.
        SaveBestRecord();
        super.onPause();
    }
    //endregion
}
