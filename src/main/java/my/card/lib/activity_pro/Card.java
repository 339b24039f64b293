/*
 * Extends the card viewer with a hands-free auto-run mode, switched on when the launching intent
 * carries an "AutoRun" extra ending in "Y". Gallery selection and the speech completion and error
 * listeners, each wrapping the base listener, feed AutoRunStep events into AutoRun. AutoRun
 * schedules the matching AutoRunWhich action on mHandler through DelayRun, which performs a button
 * click. AutoRunMode and AutoRunIsPause are shared by every callback. The auto-run button flips
 * the pause state, stops any playing speech and restarts the chain; Init must run before the
 * callbacks because it creates mHandler and finds ibtnAutoRun.
 */
package my.card.lib.activity_pro;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.R;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.ui.AutofitTextView;

public class Card extends my.card.lib.activity.Card {
    
    
  @Override
    public void onCreate(Bundle savedInstanceState) {
    
      super.onCreate(savedInstanceState);
  
    if(isFroceFinishCardActivty) return;//如果不繼續, 就直接結束
       
    }
  
  /**
   * Actions that DelayRun can perform once its delay runs out.
   */
  public enum AutoRunWhich {
      Next, Speech1, Speech2, Fun0, Fun1
  }

  /**
   * Events that AutoRun reacts to; End has no case in AutoRun, so passing it schedules nothing.
   */
  public enum AutoRunStep {
      NextPage, FirstSpeechCompleted, SecondSpeechCompleted, Fun0Completed, Fun1Completed, End
  }  

  /**
   * Wait after Fun1Completed before the page turns, passed to DelayRun as the delay for Next.
   */
  public long AutoRunNextPageDelayTime = 2000;// ms

  public boolean AutoRunMode = false;// 是否為自動模式

  public boolean AutoRunIsPause = false;

  /*
   * 暫停鈕 / 下一個
   */
  public boolean AutoRunPauseButtonClick = false;

  /*
   * 執行鈕
   */
  public boolean AutoRunRunButtonClick = false;

  /**
   * When false, the Fun0 action is skipped and the chain goes straight on to Fun0Completed.
   */
  public boolean isFun0SupportAutoRun = true;

  public boolean isFun1SupportAutoRun = true;


  /**
   * One-shot flag: the next AutoRun call ignores its step, clears this flag and schedules a page
   * turn after 3000 ms.
   */
  public boolean isFroceAutoRunNext = false; 


  /**
   * When false, the Next action on the last card clicks the auto-run button, which pauses, instead
   * of turning the page.
   */
  public boolean autorun_loop_mode = true; // 是否為循环模式

  /**
   * Makes FirstSpeechCompleted go on to Speech2 even when the second language path is empty.
   */
  public boolean isForceAutoRunSpeech2 = false;// 强制在自动模式时播放第2语言

  public ImageButton ibtnAutoRun = null;


  @Override
  public void Init() {

    // Set before super.Init so the base Init already sees it.
    isSupportJaMode2 = true;

      
        // Sets act_card2 again (the base onCreate already set it); super.Init looks its views up
        // in this fresh copy.
        setContentView(R.layout.act_card2);

    super.Init();

    myCardMenu.ibtnMoreApp.setVisibility(View.INVISIBLE);

    ibtnAutoRun = findViewById(R.id.ibtnAutoRun);

    // DelayRun posts every scheduled step to this handler.
    mHandler = new Handler();


    /******** 讀取 */

    String stmp = this.getIntent().getExtras().getString("AutoRun");

    // Main.AutoRun puts "Y" here; any other value or a missing extra leaves auto mode off.
    if (stmp != null)
      if (stmp.endsWith("Y")) {
        AutoRunMode = true;
        isMyDrawEnabled = false;
      }

  }


  @Override
  public void InitMediaPlayer() {

    super.InitMediaPlayer();

    // The B listeners start null and are built in ProcEvent; this installs whatever the fields
    // hold at the moment it runs.
    mpSpeech1.setOnCompletionListener(Speech1_CompletionListenerB);
    mpSpeech2.setOnCompletionListener(Speech2_CompletionListenerB);


    mpSpeech1.setOnErrorListener(Speech1_OnErrorListenerB);
    mpSpeech2.setOnErrorListener(Speech2_OnErrorListenerB);
    
    
  }

  public Handler mHandler = null;

public EcoGalleryAdapterView.OnItemSelectedListener GallerySelected_Pro=null;
  
public MediaPlayer.OnCompletionListener Speech1_CompletionListenerB=null;
  public MediaPlayer.OnCompletionListener Speech2_CompletionListenerB=null;
  
public MediaPlayer.OnErrorListener Speech1_OnErrorListenerB=null;
  public MediaPlayer.OnErrorListener Speech2_OnErrorListenerB=null;
  
 @Override
  public void ProcEvent() {


   super.ProcEvent();
    


    /***** trigger when move to another page. */

    GallerySelected_Pro=
    new EcoGalleryAdapterView.OnItemSelectedListener() {

          @Override
          public void onNothingSelected(EcoGalleryAdapterView<?> arg0) {
          }

          @Override
          public void onItemSelected(EcoGalleryAdapterView<?> parent, View view,
              int position, long id) {

        // The base selection handling runs first, then the auto-run step.
        GallerySelected.onItemSelected(parent, view, position, id);
        if (AutoRunMode && !AutoRunIsPause) {
          
          ibtnMenu.setVisibility(View.INVISIBLE);

          // Stops audio still playing from the previous card; reset returns the player to its idle
          // state.
          if (mpSpeech1.isPlaying()) {
            mpSpeech1.stop();
            mpSpeech1.reset();
          }

          if (mpSpeech2.isPlaying()) {
            mpSpeech2.stop();
            mpSpeech2.reset();
          }
          // Restarts the chain for the new card: Speech1 is clicked after 1000 ms.
          AutoRun(AutoRunStep.NextPage);

        } else {
            ibtnMenu.setVisibility(View.VISIBLE);
        }

      }
    };
    g.setOnItemSelectedListener(GallerySelected_Pro);

    // Each wrapper calls the base listener first and only advances the chain while auto mode is
    // running.
    Speech1_CompletionListenerB=new MediaPlayer.OnCompletionListener() {
      public void onCompletion(MediaPlayer mp) {

          Speech1_CompletionListener.onCompletion(mp);
          
        if (AutoRunMode && !AutoRunIsPause)
          AutoRun(AutoRunStep.FirstSpeechCompleted);
      }
    };
  
    
    Speech1_OnErrorListenerB= new MediaPlayer.OnErrorListener() {

      public boolean onError(MediaPlayer mp, int what, int extra) {

          // A playback error is treated like a completion, so a failing clip does not stall the
          // chain.
          Speech1_OnErrorListener.onError(mp, what, extra);
          
        if (AutoRunMode && !AutoRunIsPause)
          AutoRun(AutoRunStep.FirstSpeechCompleted);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and advance the chain twice.
        return true;
      }
    };


    Speech2_CompletionListenerB= new MediaPlayer.OnCompletionListener() {
      public void onCompletion(MediaPlayer mp) {

          Speech2_CompletionListener.onCompletion(mp);
          
        if (AutoRunMode   && !AutoRunIsPause)
          AutoRun(AutoRunStep.SecondSpeechCompleted);
      }
    };
    
   
    Speech2_OnErrorListenerB= new MediaPlayer.OnErrorListener() {

          @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

          Speech2_OnErrorListener.onError(mp, what, extra);
          
        if (AutoRunMode && !AutoRunIsPause)
          AutoRun(AutoRunStep.SecondSpeechCompleted);
        return true;
      }
    };


    ibtnAutoRun.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {


        // Drops steps still waiting on the handler, so a step scheduled before the toggle cannot
        // fire after it.
        if (mHandler != null)
          mHandler.removeCallbacksAndMessages(null);

          gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
          
        AutoRunIsPause = !AutoRunIsPause;

        // The gallery flag follows the pause state, and the adapter is then told its data changed.
        g.isEnabled = AutoRunIsPause;

        ViewAdapter ga = (ViewAdapter) g.getAdapter();

        ga.notifyDataSetChanged();

        if (mpSpeech1.isPlaying()) {
          mpSpeech1.stop();
          mpSpeech1.reset();
        }

        if (mpSpeech2.isPlaying()) {
          mpSpeech2.stop();
          mpSpeech2.reset();
        }

        // The title and function bars are redrawn for the new pause state.
        int Pos = g.getSelectedItemPosition();
        UpdateTitleBar(Pos);
        UpdateFunBar(Pos);

        onAutoRunButtonClick();

        // While paused the menu shows; on resume it hides and the chain restarts at NextPage.
        if (AutoRunIsPause) {

          AutoRunPauseButtonClick = true;
          ibtnMenu.setVisibility(View.VISIBLE);
        } else {
          ibtnMenu.setVisibility(View.INVISIBLE);
          AutoRunPauseButtonClick = false;
          AutoRunRunButtonClick = true;
          AutoRun(AutoRunStep.NextPage);// 立即啟動下一步
        }
      }
    });


  }


  /**
   * Hook for subclasses, called on every toggle after the bars are redrawn and before the chain
   * restarts.
   */
  public void onAutoRunButtonClick() {}

  @Override
  public void UpdateFunBar(int Pos) {

      super.UpdateFunBar(Pos); 
          
    if (AutoRunMode) {
      
      // While paused, prev and next buttons show and the play icon invites a resume; while
      // running, manual controls are hidden.
      if (AutoRunIsPause) {
        ibtnPrev.setVisibility(View.VISIBLE);
        ibtnNext.setVisibility(View.VISIBLE);
        
        ibtnCardSpeech1.setImageResource(R.drawable.speech_b);
        ibtnCardSpeech2.setImageResource(R.drawable.speech_o);

        

        ibtnAutoRun.setImageResource(R.drawable.play);

      } else {
        ibtnPrev.setVisibility(View.INVISIBLE);
        ibtnNext.setVisibility(View.INVISIBLE);
        
        ibtnCardSpeech1.setVisibility(View.INVISIBLE);
        // A GONE button stays GONE; only a button that takes up space is hidden as INVISIBLE.
        if(ibtnCardSpeech2.getVisibility()!=View.GONE) ibtnCardSpeech2.setVisibility(View.INVISIBLE);
        
        
        ibtnAutoRun.setImageResource(R.drawable.pause);
      }

      ibtnPuzzle.setVisibility(View.GONE);
      ibtnAutoRun.setVisibility(View.VISIBLE);
    }

  }

  @Override
  public void UpdateTitleBar(int Pos) {// 覆蓋父類別UpdateTitleBar函數

    super.UpdateTitleBar(Pos);

    if (AutoRunMode) {
      // In auto mode the back-to-start icon is hidden on the first card and on every card while
      // running.
      if (Pos == 0)
        ivBackToStart.setVisibility(View.INVISIBLE);
      
      else if (!AutoRunIsPause)
    ivBackToStart.setVisibility(View.INVISIBLE);
    }

  }

  @Override
  public void CardView_OtherProc2(int CardPos, View MyConvertView) {

    // In auto mode, card taps only work while paused, so a tap cannot interrupt a running chain.
    if (AutoRunMode) {

      ImageView iv = MyConvertView.findViewById(R.id.ivCard);
      ImageButton ib = MyConvertView.findViewById(R.id.ibFun1);

      iv.setClickable(AutoRunIsPause);
      ib.setClickable(AutoRunIsPause);

      // The word areas are touched only when their language path is non-empty.
      if (!gv.objAppData.getFirstLangPath().isEmpty()) {
        AutofitTextView tv;
        LinearLayout ll;
        
        tv = MyConvertView.findViewById(R.id.tvCardText1);
        ll = MyConvertView.findViewById(R.id.llFirstWord);

        tv.setClickable(AutoRunIsPause);
        MyTools.SetClickableToViewGroup(ll, AutoRunIsPause);
      }

      if (!gv.objAppData.getSecLangPath().isEmpty()) {
        AutofitTextView tv;
        LinearLayout ll;
        
        tv = MyConvertView.findViewById(R.id.tvCardText2);
        ll = MyConvertView.findViewById(R.id.llSecondWord);

        tv.setClickable(AutoRunIsPause);
        MyTools.SetClickableToViewGroup(ll, AutoRunIsPause);
      }

    }
  }


  public void AutoRun(AutoRunStep step) {

    // Runs before the pause check, so the gallery flag is updated even when nothing is scheduled.
    g.isEnabled = AutoRunIsPause;
    if (AutoRunIsPause)
      return;


    if (isFroceAutoRunNext) {
      isFroceAutoRunNext = false;
      DelayRun(AutoRunWhich.Next, 3000);
    } else {
      // Fixed waits for one card with two languages: 1000 + 1000 + 300 + 100 + 2000 = 4400 ms,
      // plus the time the two clips take to play.
      switch (step) {

        case NextPage:

          // 1.顯示下一筆時
          DelayRun(AutoRunWhich.Speech1, 1000);

          break;

        // With no second language and no forcing, Speech2 is skipped and Fun0 follows after only
        // 300 ms.
        case FirstSpeechCompleted:

          // 2.
          if (gv.objAppData.getSecLangPath().isEmpty() && !isForceAutoRunSpeech2)
            DelayRun(AutoRunWhich.Fun0, 300);
          else
            DelayRun(AutoRunWhich.Speech2, 1000);// ms

          break;

        case SecondSpeechCompleted:
          // 3.

          DelayRun(AutoRunWhich.Fun0, 300);
          break;

        case Fun0Completed:

          DelayRun(AutoRunWhich.Fun1, 100);

          break;

        case Fun1Completed:

          DelayRun(AutoRunWhich.Next, AutoRunNextPageDelayTime);

          break;
      }
    }

  }

  public void DelayRun(final AutoRunWhich which, long delayTime) {

    // The pause state is checked again when the runnable fires, since it may have changed during
    // the delay.
    mHandler.postDelayed(new Runnable() {
      public void run() {

        if (!AutoRunIsPause)// 如果不是暫停
        {
          switch (which) {
            case Next:

              // For 10 cards, position 9 meets 9 >= 9, so with loop mode off the run pauses
              // instead of turning the page.
              if (!autorun_loop_mode && g.getSelectedItemPosition() >= GetTotalCards() - 1)
                ibtnAutoRun.performClick();
              else
                ibtnNext.performClick();

              break;


            case Speech1:
              ibtnCardSpeech1.performClick();
              break;

            case Speech2:
              ibtnCardSpeech2.performClick();
              break;

            case Fun0: {
              View CurrentView = g.getSelectedView();
              ImageButton ibFun0 = CurrentView.findViewById(R.id.ibFun0);

              // If Fun0 is unsupported or its button is not visible, the chain goes on at once
              // through Fun0Completed.
              if (isFun0SupportAutoRun && ibFun0.getVisibility() == View.VISIBLE)
                ibFun0.performClick();
              else
                AutoRun(AutoRunStep.Fun0Completed);
            }
            break;



            case Fun1: {
              View CurrentView = g.getSelectedView();
              ImageButton ibFun1 = CurrentView.findViewById(R.id.ibFun1);

              if (isFun1SupportAutoRun && ibFun1.getVisibility() == View.VISIBLE) {
                ibFun1.performClick();
              }
              else
                AutoRun(AutoRunStep.Fun1Completed);
            }
            break;
          }

          // Cleared after the first action that runs following a resume.
          AutoRunRunButtonClick = false;


        }

      }
    }, delayTime);

  }


  @Override
  public void onPause() {
    // Leaving the screen while running pauses through the button, which stops speech and drops
    // scheduled steps.
    if (AutoRunMode)
      if (!AutoRunIsPause)
        ibtnAutoRun.performClick();

    super.onPause();


  }

  @Override
  public void onDestroy() {



    // Drops pending steps before the handler is released.
    mHandler.removeCallbacksAndMessages(null);    
    mHandler = null;

    super.onDestroy();
  }

  
  @Override
  public void SaveData() {

        // In auto mode the base SaveData is skipped entirely.
        if (!AutoRunMode)
    super.SaveData();
  }


}
