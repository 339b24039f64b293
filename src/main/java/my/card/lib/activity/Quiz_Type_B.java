/*
 * Runs a quiz in which a question, shown as text in a chosen speech language or as an image, must
 * be matched to one of several card pictures, with counters for right and wrong answers. onCreate
 * binds the views, wires the events and builds the first round. StartPuzzle gets the round's data
 * from Gen_QA_Data, which first picks QuestionIdx with genQuestionIdx, and hands it to the puzzle
 * view after 50 ms. The puzzle's callbacks play sounds, update the counts and start the next
 * round. The language picker stores a path under QuizLangPath, which getQuizLangPath,
 * getQuizLangName, the question text and the speech path all read; several public methods with
 * empty or fixed bodies can be overridden.
 */
package my.card.lib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.dialog.PickSpeechLangDialog;
import my.card.lib.puzzle.Puzzle_Quiz_B;
import my.card.lib.ui.AutofitTextView;

public class Quiz_Type_B extends MyActivity {
    ImageView ivBackButton;
    ImageView ivLangArea;
    AutofitTextView tvLang;
    AutofitTextView tvRight, tvWrong;
    public Puzzle_Quiz_B objQA;
    public Puzzle_Quiz_B.QA_Data qa_data;

    /**
     * Up to 15 recent question indices are kept out of genQuestionIdx's picks.
     */
    final int KeepQuestionSize = 15;
    ArrayList<Integer> alKeepQuestion = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContentLayoutId =  R.layout.act_quiz_main_b;
        super.onCreate(savedInstanceState);
        // Clears the promotion manager's temporary counts before this quiz's right answers start
        // adding to QuizCorrectTempCount.
        gv.objPromoMgr.ResetTempCount();
        Init();
        ProcEvent();
        // The first round starts here in onCreate while onStart starts nothing, so returning to
        // the screen keeps the current question.
        StartPuzzle();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void Init() {
        ivBackButton = findViewById(R.id.ivBackButton);
        tvRight = findViewById(R.id.tvRight);
        tvWrong = findViewById(R.id.tvWrong);

        ivLangArea = findViewById(R.id.ivLangArea);
        tvLang = findViewById(R.id.tvLang);
        tvLang.setText(getQuizLangName());

        objQA = findViewById(R.id.objQA);
        objQA.isSpeechEnabled = true;

        MyTools.addClickEffectToImageView(ivBackButton);
        MyTools.addClickEffectToImageView(ivLangArea);
    }

    public void ProcEvent() {
        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so that a second tap cannot call onBackPressed again while the
                // screen closes.
                ivBackButton.setEnabled(false);
                onBackPressed();
            }
        });

        objQA.setOnPuzzleListener(new Puzzle_Quiz_B.OnPuzzleListener() {
            @Override
            public void onReady() {
                QuizCount++;
            }

            @Override
            public void onSpeech() {
                QuestionSpeech();
            }

            // onSuccess0 does the scoring and onSuccess starts the next round; onFail is empty and
            // onFail0 records the miss, so a wrong answer alone does not start a new question.
            @Override
            public void onSuccess0() {
                ProcSuccess();
            }

            @Override
            public void onSuccess() {
                StartPuzzle();
            }

            @Override
            public void QuestionClick() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onFail0() {
                ProcWrong();
            }
        });

        ivLangArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog that is still open blocks a second one; otherwise each click builds a
                // new dialog.
                if (dlgLang != null) {
                    if (dlgLang.mDialog.isShowing())
                        return;
                }

                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                dlgLang = new PickSpeechLangDialog(getContext(), 1);
                // Preselects the list entry that matches the language path now in use.
                dlgLang.keepSelectedPos = gv.objAppData.getLangIdxByPath(getQuizLangPath());
                dlgLang.setOnSpeechLangDialogListener(new PickSpeechLangDialog.OnSpeechLangDialogListener() {
                    @Override
                    public void onLangSelected(int langIdx) {
                        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                        String[] pths = getResources().getStringArray(R.array.SpeechLangPaths);
                        if (pths != null && langIdx >= 0 && langIdx < pths.length) {
                            // Both branches store the same value; when langIdx is outside the array
                            // the else branch throws ArrayIndexOutOfBoundsException.
                            gv.myDB.putString("QuizLangPath", pths[langIdx]);
                        } else {
                            gv.myDB.putString("QuizLangPath", pths[langIdx]);
                        }

                        tvLang.setText(getQuizLangName());

                        // Only in STRING mode is the shown question rebuilt for the same
                        // QuestionIdx in the new language; an image question stays as it is.
                        if (objQA.getQuestionMode() == Puzzle_Quiz_B.QuestionMode.STRING) {
                            qa_data.strQuestion = getQuizQuestionString();
                            objQA.ShowQuestion();
                            objQA.isShowQuestionString = true;
                            objQA.RefreshUI();
                        }
                    }

                    @Override
                    public void onClosed() {

                    }
                });
                dlgLang.ShowDialog();
            }
        });
    }

    public void QuestionSpeech() {
        String speechPath = getQuestionSpeechPath();
        // Nothing is played when the speech path comes back empty.
        if (!speechPath.isEmpty())
            gv.mSoundManager.playSound2(getContext(), speechPath);
    }

    public String getQuestionSpeechPath() {
        // The speech file is found by the current question's card name and the quiz language path,
        // so QuestionIdx must already have been set by genQuestionIdx.
        String cdName = gv.objAppData.getCardName(null, QuestionIdx, false);
        return gv.objAppData.getSpeechFilePath("", getQuizLangPath(), cdName);
    }

    PickSpeechLangDialog dlgLang;
    String getQuizLangName() {
        // An empty stored value means no language has been picked yet, so the card's first speech
        // language name is shown.
        String pth = gv.myDB.getString("QuizLangPath", "");
        if (pth.isEmpty()) {
            return gv.objAppData.getCardSpeechLangName1(this);
        } else {
            return gv.objAppData.getSpeechLangNameByPath(this, pth);
        }
    }

    /**
     * Falls back to the first language path while nothing is stored.
     */
    String getQuizLangPath() {
        String pth = gv.myDB.getString("QuizLangPath", "");
        if (pth.isEmpty()) {
            return gv.objAppData.getFirstLangPath();
        } else {
            return pth;
        }
    }

    public String getQuizQuestionString() {
        String path = getQuizLangPath();
        String cdName = gv.objAppData.getCardTextByPath(null, QuestionIdx, path);

        // Matching is by substring, and tw is tested before cn. The card text is cut at the first
        // ';', so "x;y" gives "x" for a cn path; for a tw path that part is then split by
        // SplitTWNames and its first element kept. Other paths use the text whole.
        if (path.contains("tw")) {
            String[] spAry = cdName.split("\\;");
            String huaNameWithVoice = spAry[0];
            String[] spAry2 = gv.objAppData.SplitTWNames(huaNameWithVoice);
            cdName = spAry2[0];
        } else if (path.contains("cn")) {
            String[] spAry = cdName.split("\\;");
            cdName = spAry[0];
        }

        return cdName;
    }

    /**
     * Returns null here; as a public method it can be overridden by a subclass to supply the
     * IMAGE-mode question.
     */
    public Bitmap getQuizQuestionImage() {
        return null;
    }

    public void StartPuzzle() {
        qa_data = Gen_QA_Data();
        qa_data.Score = 1;
        Handler handler = new Handler();
        // The round starts 50 ms later on this thread's looper, with BeforeStartPuzzle and
        // AfterStartPuzzle called around objQA.Start; both hooks are empty here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BeforeStartPuzzle();
                objQA.Start(true, qa_data);
                AfterStartPuzzle();
            }
        }, 50);
    }

    public void AfterStartPuzzle() {

    }

    public void BeforeStartPuzzle() {

    }

    /**
     * Gives every answer box an empty title unless overridden.
     */
    public String getAnsBoxTitle(int idx) {
        return "";
    }

    /**
     * Size of the question pool; genQuestionIdx and GetRandomArray draw from 0 up to this value
     * minus one.
     */
    public int getTotalQuestions() {
        return gv.objAppData.getTotalCardsCount(null);
    }

    /**
     * The correct card is always ansIndexes[0] and goes into a random slot; the other slots take
     * ansIndexes[1], [2] and so on in order. Example: with AnsCount 4 and CorrectAnsIdx 2,
     * the slots get ansIndexes 1, 2, 0, 3.
     */
    Puzzle_Quiz_B.QA_Data Gen_QA_Data() {
        Puzzle_Quiz_B.QA_Data qa = objQA.new QA_Data();
        int totalCount = getTotalQuestions();
        // Sets the QuestionIdx field, which getQuizQuestionString and the speech path read, so it
        // must run before the switch.
        QuestionIdx = genQuestionIdx(totalCount);
        qa.Score = 1;
        // Modes other than IMAGE and STRING leave both question fields unset.
        switch (objQA.getQuestionMode()) {
            case IMAGE:
                qa.bmpQuestion = getQuizQuestionImage();
                break;
            case STRING:
                qa.strQuestion = getQuizQuestionString();
                break;
        }
        Integer[] ansIndexes = MyTools.GetRandomArray(0, totalCount - 1, objQA.AnsCount, QuestionIdx);
        // GetRandom's upper value is inclusive, so it is given AnsCount-1; the chosen slot must
        // stay below AnsCount so that ansIndexes[wrongIdx] stays within the array.
        qa.CorrectAnsIdx = MyTools.GetRandom(0, objQA.AnsCount-1);
        int wrongIdx = 0;
        for (int i = 0; i < objQA.AnsCount; i++) {
            if (i == qa.CorrectAnsIdx) {
                qa.bmpAnswers[i] = getAnsBoxImage(ansIndexes[0]); //正解
                qa.AnsTitles[i] = getAnsBoxTitle(ansIndexes[0]);
            } else {
                wrongIdx++;
                qa.bmpAnswers[i] = getAnsBoxImage(ansIndexes[wrongIdx]); //錯誤
                qa.AnsTitles[i] = getAnsBoxTitle(ansIndexes[wrongIdx]);
            }
        }
        return qa;
    }

    public Bitmap getAnsBoxImage(int cdIdx) {
        String cdName = gv.objAppData.getCardName(null, cdIdx, false);
        String type = gv.objAppData.GetPuzzleBgType(null, cdName, "a");

        Bitmap bmp = gv.objAppData.getCardBitmap(null, cdIdx);
        // Only background type "F" has its bitmap's corners rounded, with radius 16.
        if (type.equals("F")) {
            bmp = MyTools.RoundCornerImage(bmp, 16);
        }

        return bmp;
    }

    public int QuestionIdx = -1;
    /**
     * Seed passed to GetRandom2; it cycles through 0 to 10.
     */
    int random_seed = 0;
    // Picks a question index, skipping ones asked recently
    public int genQuestionIdx(int max) {
        // The post-increment uses the current seed: seed 10 is used, becomes 11 and is reset to 0,
        // so a retry after a recent hit draws with the next seed.
        int idx = MyTools.GetRandom2(0, max - 1, random_seed++);
        if (random_seed > 10)
            random_seed = 0;

        // A recent index is logged as (x) and drawn again by recursion; an accepted one is logged
        // as (o).
        if (alKeepQuestion.contains(idx)) {
            Log.d("QuestionIdx", "(x)" + idx);

            return genQuestionIdx(max);
        } else {
            Log.d("QuestionIdx", "(o)" + idx);
        }

        alKeepQuestion.add(idx);
        // When the 16th entry is added the oldest is removed, so 15 remain.
        if (alKeepQuestion.size() > KeepQuestionSize) {
            alKeepQuestion.remove(0);
        }

        return idx;
    }

    int QuizCount = 0;

    public int RightCount = 0;

    public void ProcSuccess() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_RIGHT);

        RightCount++;
        // AddQuizCount is called for right and wrong answers alike, so it counts every answered
        // question.
        gv.objAppData.AddQuizCount();

        // Only right answers raise QuizCorrectTempCount, before the in-app review check runs with
        // autoShowArg false.
        gv.objPromoMgr.QuizCorrectTempCount++;
        ProcInAppReviewDialog(AppData.MyActivitys.Quiz, false);

        RefreshUI();
    }

    public void ProcInAppReviewDialog(AppData.MyActivitys act, boolean autoShowArg) {
        gv.objPromoMgr.ProcInAppReview(this, this, act, autoShowArg);
    }

    public int WrongCount = 0;

    public void ProcWrong() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WRONG);

        WrongCount++;
        gv.objAppData.AddQuizCount();

        RefreshUI();
    }

    public void RefreshUI() {
        // Each count is written as text and its label is then refit to the new length.
        tvRight.setText(RightCount + "");
        tvRight.setSizeToFit();
        tvWrong.setText(WrongCount + "");
        tvWrong.setSizeToFit();
    }

    @Override
    public void onResume() {
        super.onResume();
        RefreshUI();

        // Sets isProcSmartRating on the promotion manager every time the screen resumes.
        gv.objPromoMgr.isProcSmartRating = true;
    }
}
