/*
 * Shows the user's score next to a coin icon, reading it from the score manager held by the
 * application object. Taps on either view are forwarded to an OnScoreInfoListener. Init inflates
 * the layout, applies the comic font, fills in the score once and hides the whole view when the
 * score feature is off.
 */
package my.card.lib.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;

public class Game_ScoreInfo extends LinearLayout {

    public GlobalVariable gv;
    Context mContext;
    Typeface font;
    ImageView ivCoin;
    TextView tvScore;
    private OnScoreInfoListener onScoreInfoListener;





    public Game_ScoreInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        Init();
    }

    public Game_ScoreInfo(Context context) {
        super(context);
        mContext=context;
        Init();
    }

    void Init() {

        // The application object must be a GlobalVariable, or this cast throws when the view is
        // created.
        gv = (GlobalVariable) mContext.getApplicationContext();

        LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.game_score_info, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(layout);

        ivCoin=layout.findViewById(R.id.ivCoin);
        tvScore=layout.findViewById(R.id.tvScore);

        //字型設定
        String fontPath = "fonts/sunday_comics.otf";
        font = Typeface.createFromAsset(mContext.getAssets(), fontPath);
        tvScore.setTypeface(font);


        Refresh();
        ProcEvent();


        // Visibility is decided once here; nothing in this class shows the view again if the
        // feature is turned on later.
        if(!gv.objAppData.mScoreManager.isScoreFunEnabled())setVisibility(GONE);

    }



    void ProcEvent()
    {


        // One listener object serves both the coin and the score text, so either tap produces the
        // same onClick.
        View.OnClickListener click=new OnClickListener() {
            @Override
            public void onClick(View v) {


                if(onScoreInfoListener!=null)onScoreInfoListener.onClick();


            }
        };

        ivCoin.setOnClickListener(click);
        tvScore.setOnClickListener(click);


    }

    public void setOnScoreInfoListener(OnScoreInfoListener onScoreInfoListener)
    {
       this.onScoreInfoListener=onScoreInfoListener;
    }


    public void Refresh()
    {


        // The text does not update itself; callers must run Refresh after the score changes.
        int score=gv.objAppData.mScoreManager.getUserScore();

        tvScore.setText(""+score);


    }



    // 點擊監聽
    public interface OnScoreInfoListener {
        void onClick();
    }

}
