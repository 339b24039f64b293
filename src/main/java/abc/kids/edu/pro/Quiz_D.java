/*
 * Runs a three-mode quiz on top of Quiz. Mode 0 asks with a card id shown in both cases and offers
 * tinted card images as answers. Modes 1 and 2 ask with quiz words and word images and differ only
 * in whether sound is on. PreInit sets the mode count, Init sets the font, compact widths and
 * mode-0 settings, and SetQuizSwitchMode reconfigures the question widget on each mode change.
 * Every getter branches on getCurQuizModeIdx(), so question text, answer images, speech paths and
 * the question count all follow the same mode index.
 */
package abc.kids.edu.pro;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import my.card.lib.activity_pro.Quiz;
import my.card.lib.common.MyTools;
import my.card.lib.puzzle.Puzzle_Quiz_C;
import my.card.lib.ui.AutofitHelper;

public class Quiz_D extends Quiz {

    public Quiz_D(){

    }

    /**
     * Chosen anew in StartQuiz and handed to AppManager before each mode-0 card bitmap is fetched,
     * so it stays fixed for all answer boxes until the next StartQuiz.
     */
    boolean LowCaseFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void PreInit() {

        super.PreInit();

        flLang.setVisibility(View.GONE);
        tvTitleInfo.setVisibility(View.VISIBLE);
        // Three modes, matching the indices 0 to 2 handled by the switch statements below.
        ModeLens = 3;

    }

    @Override
    public void Init() {

        super.Init();

        // The face is applied twice, the second call adding bold on top of the loaded asset font.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/EngTRESS.TTC");
        objQA.tvQuestion.setTypeface(font);
        objQA.tvQuestion.setTypeface(font, Typeface.BOLD);    //建體

        //非大螢幕
        if (!MyTools.GetScreenSize(this).contains("large")) {

            // String.contains means both "large" and "xlarge" results skip this block, so only
            // smaller screens get the narrower mode panel (42% of the width) and result panel
            // (20%).
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) llMode.getLayoutParams();
            params.matchConstraintPercentWidth = 0.42f;
            llMode.setLayoutParams(params);

            params = (ConstraintLayout.LayoutParams) llResult.getLayoutParams();
            params.matchConstraintPercentWidth = 0.2f;
            llResult.setLayoutParams(params);

        }

        // Starts with the mode-0 settings; SetQuizSwitchMode replaces them when the mode changes.
        objQA.setQuizSwitchType(Puzzle_Quiz_C.QuizSwitchMode.HintX_SoundOn);
        objQA.setQuestionMode(Puzzle_Quiz_C.QuestionMode.STRING);

    }

    @Override
    public int getTotalQuestions() {

        // Mode 0 counts card data entries, while both word modes count quiz words, so the count
        // matches the source used by getQuizQuestionString.
        if (getCurQuizModeIdx() == 0 )
            return AppManager.getCardDataArray(this).length;
        else
            return AppManager.getQuizCardWordArray(this).length;

    }

    @Override
    public int getCurQuizLangIdx() {

        return 0;

    }

    @Override
    public int RestoreQuizLangIdx() {

        return 0;

    }

    /**
     * Mode index seen on the previous SetQuizSwitchMode call, starting at 0, so a first call in
     * mode 0 clears nothing.
     */
    int keepSwitchModeIdx = 0;

    @Override
    public void SetQuizSwitchMode() {

        int iCurIdx = getCurQuizModeIdx();

        // The cache is cleared only when crossing between mode 0 and a word mode: 0 to 2 or 2 to 0
        // clears it, 1 to 2 does not, since modes 1 and 2 read the same word data.
        if (((keepSwitchModeIdx == 0) && (iCurIdx > 0)) || ((keepSwitchModeIdx > 0) && (iCurIdx == 0))) {
            ClearCache();
        }

        keepSwitchModeIdx = iCurIdx;

        switch (iCurIdx) {
            case 1:
                objQA.setQuizSwitchType(Puzzle_Quiz_C.QuizSwitchMode.HintOn_SoundOn);
                objQA.setQuestionMode(Puzzle_Quiz_C.QuestionMode.STRING);
                break;
            case 2:
                objQA.setQuizSwitchType(Puzzle_Quiz_C.QuizSwitchMode.HintOn_SoundOff);
                objQA.setQuestionMode(Puzzle_Quiz_C.QuestionMode.STRING);
                break;
            case 0:   //HintX
                objQA.setQuizSwitchType(Puzzle_Quiz_C.QuizSwitchMode.HintX_SoundOn);
                objQA.setQuestionMode(Puzzle_Quiz_C.QuestionMode.STRING);
                // Mode 0 also wipes any question text left over from a word mode.
                objQA.clearQuestionString();
                break;
        }

    }

    @Override
    public void ProcEvent() {

        super.ProcEvent();

    }

    @Override
    public void StartQuiz()  {

        // True when the drawn value is 5 or lower; set before the base start runs so the new value
        // is already in place.
        LowCaseFlag = MyTools.GetRandom(1, 10) <= 5;

        super.StartQuiz();

    }

    @Override
    public void AfterStartQuiz() {

        super.AfterStartQuiz();

    }

    @Override
    public void RefreshUI() {

        super.RefreshUI();

        switch (getCurQuizModeIdx()) {
            case 0:
                objQA.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.Quiz_Question_Mode1_FontSize));
                // Autofit is given the pixel size just set, so it starts from this mode's
                // dimension rather than an earlier size.
                AutofitHelper.create(objQA.tvQuestion).setTextSize(objQA.tvQuestion.getTextSize());
                break;
            case 1:
            case 2:
                objQA.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.Quiz_Question_Mode2_FontSize));
                AutofitHelper.create(objQA.tvQuestion).setTextSize(objQA.tvQuestion.getTextSize());
                break;
        }

    }

    @Override
    public String getQuizQuestionString() {

        String s = "";

        switch (getCurQuizModeIdx()) {

            case 0:  //Card Mode
                String strCardID = AppManager.getCardId(this, QuestionIdx);
                // A card id "B" yields "B b", showing upper and lower case together.
                s = strCardID + " " + strCardID.toLowerCase();
                break;
            case 1:
            case 2:
                s = AppManager.getQuizCardWord(this, QuestionIdx);
                break;

        }

        return s;
    }

    @Override
    public Bitmap getAnsBoxImage(int BoxIdx) {

        Bitmap bitmap = null;

        switch (getCurQuizModeIdx()) {

            case 0: //GetObjectBitmap

                //a/A or b/B random
                AppManager.isClickBtnAB = false;
                // Both static flags are set immediately before getCardBitmap, the second taking
                // this round's random flag.
                AppManager.isClickBtnBS = LowCaseFlag;
                bitmap = AppManager.getCardBitmap(this, gv.CateID, BoxIdx);

                //Color tint
                if (bitmap != null) {
                    ColorMatrix cm = new ColorMatrix();
                    // Scales red to 0 and green to 0.3 while keeping blue and alpha, giving the
                    // answer images a blue tint.
                    cm.setScale(0, 0.3f, 1, 1);
                    bitmap = MyTools.setBitmapColorFilter(bitmap, cm);
                }

                break;

            case 1:
            case 2:
                bitmap = AppManager.getCardWordBitmap(this, gv.CateID, BoxIdx);
                break;

        }


        return bitmap;

    }

    @Override
    public String getQuestionSpeechPath() {

        String s = "";

        switch (getCurQuizModeIdx()) {
            case 0: //GetSoundFilePath
                s = AppManager.getCardSpeechPath(this, gv.CateID, QuestionIdx);
                break;
            case 1:
            case 2:
                s = AppManager.getQuizCardWordSpeechPath(this, gv.CateID, QuestionIdx);
                break;
        }

        return s;

    }

    @Override
    public String getCurQuizLangPath() {

        return "";

    }


}
