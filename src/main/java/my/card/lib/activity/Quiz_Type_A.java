/*
 * Runs an endless picture quiz: each round shows a card image with several card names as choices,
 * and a running score goes up by one for a right answer and down by one for a wrong one. Init
 * binds the views, ProcEvent wires the back button and the puzzle listener, and onStart begins a
 * round through StartPuzzle. StartPuzzle builds the round's data with Gen_QA_Data and hands it to
 * the puzzle view after a short delay. The listener's callbacks drive scoring and the next round,
 * and RefreshUI animates the score label from the last shown value.
 */
package my.card.lib.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import my.card.lib.R;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.puzzle.Puzzle_Quiz_A;

public class Quiz_Type_A extends MyActivity {
    ImageView ivBackButton;
    TextView tvQuizRangeScore;
    Puzzle_Quiz_A objQA;

    /**
     * old_score holds the value last shown in the label; -1 means the next refresh writes the
     * score without animation.
     */
    int old_score = 0;
    int score = 0;
    final int KeepQuestionSize = 5;
    /**
     * Indices of the last KeepQuestionSize questions, which Gen_QA_Data refuses to pick again.
     */
    ArrayList<Integer> alKeepQuestion = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContentLayoutId =  R.layout.act_quiz_main_a;
        super.onCreate(savedInstanceState);
        Init();
        ProcEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so coming back to the screen starts a fresh
        // question.
        StartPuzzle();
    }

    public void Init() {
        ivBackButton = findViewById(R.id.ivBackButton);

        tvQuizRangeScore = findViewById(R.id.tvScore);

        objQA = findViewById(R.id.objQA);

        MyTools.addClickEffectToImageView(ivBackButton);
    }

    public void ProcEvent() {
        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        objQA.setOnPuzzleListener(new Puzzle_Quiz_A.OnPuzzleListener() {
            @Override
            public void onReady() {
                QuizCount++;
            }

            @Override
            public void onSuccess0() {
                AddScore();
            }

            // Counts consecutive passes and moves straight to a new question; onFail resets this
            // streak to zero.
            @Override
            public void onSuccess() {
                curRangePassCount++;
                StartPuzzle();
            }

            @Override
            public void onFail() {
                SubScore();
                curRangePassCount = 0;
            }
        });
    }

    Puzzle_Quiz_A.QA_Data qa_data;
    void StartPuzzle() {
        qa_data = Gen_QA_Data();
        qa_data.Score = 1;
        // The puzzle view is started 50 ms later on this thread's looper; qa_data is kept in a
        // field because AddScore and SubScore later read its Score, which is always 1 here.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                objQA.Start(true, qa_data);
            }
        }, 50);
    }

    Puzzle_Quiz_A.QA_Data Gen_QA_Data() {
        Puzzle_Quiz_A.QA_Data qa = objQA.new QA_Data();
        int totalCount = gv.objAppData.getTotalCardsCount(null);
        int QuestionIdx = MyTools.GetRandom(0, totalCount - 1);

        // Skip questions that were asked recently
        if (alKeepQuestion.contains(QuestionIdx)) {
            return Gen_QA_Data();
        }

        qa.Score = 1;
        // The loop below marks as CorrectAnsIdx the slot whose drawn index equals QuestionIdx.
        Integer[] ansIndexes = MyTools.GetRandomArray(0, totalCount - 1, qa.Answer.length, QuestionIdx);
        for (int i = 0; i < qa.Answer.length; i++) {
            qa.Answer[i] = gv.objAppData.getCardName(null, ansIndexes[i], false);
            if (ansIndexes[i] == QuestionIdx)
                qa.CorrectAnsIdx = i;
        }

        qa.QuestionBitmap = gv.objAppData.getCardBitmap(null, QuestionIdx);

        alKeepQuestion.add(QuestionIdx);
        // Keeps only the newest five: when the sixth question is added, the oldest is dropped and
        // may be asked again.
        if (alKeepQuestion.size() > KeepQuestionSize) {
            alKeepQuestion.remove(0);
        }

        return qa;
    }

    int QuizCount = 0;
    int curRangePassCount = 0;
    void AddScore() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_RIGHT);
        score += qa_data.Score;
        RefreshUI();
    }

    void SubScore() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WRONG);
        score -= qa_data.Score;
        RefreshUI();
    }

    void RefreshUI() {
        if (old_score == -1) {
            tvQuizRangeScore.setText(String.valueOf(score));
        } else {
            ValueAnimator animator = new ValueAnimator();
            // Animates the displayed value from old_score to score over 500 ms, e.g. 0 to 1.
            animator.setObjectValues(old_score, score);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    tvQuizRangeScore.setText(String.valueOf(animation.getAnimatedValue()));
                }
            });
            animator.setDuration(500);
            animator.start();
        }
        old_score = score;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting -1 makes RefreshUI write the score directly instead of animating it when the
        // screen comes back.
        old_score = -1;
        RefreshUI();
    }
}
