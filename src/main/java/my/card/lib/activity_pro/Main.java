/*
 * Extends the main screen with an auto-play button and a game button, plus a per-category app bar
 * switch. AutoRun opens the card screen at page 0 with "AutoRun" set to "Y", which the pro Card
 * reads in Init to enter auto mode. PlayGame opens the game screen with an empty bundle. Init must
 * run before ProcEvent, RestoreData and onResume, because it finds the buttons they use.
 */
package my.card.lib.activity_pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import my.card.lib.R;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;

public class Main extends my.card.lib.activity.Main {
    
    
    public ImageButton ibtnAuto = null;//自動播放
    
    
    /**
     * Its state is stored in the shared preferences file named by gv.CateID.
     */
    ImageButton ibMyAppBarSwitch = null; //用來控制是否顯示appbar上的工具鈕
    
    /**
     * Restored in RestoreData with a default of false and flipped on each switch click.
     */
    boolean MyAppBarSwitch = false;
    
  public static final String PREF_MYAPPBAR_SWITCH = "MyAppBarSwitch";
    
    
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
    }
    

     @Override
      public void Init() {

        // Sets act_main4 again (onCreate already set it through ContentLayoutId); super.Init
        // looks its views up in this fresh copy.
        setContentView(R.layout.act_main4);
      
        super.Init();
        
        // Normal mode is set here and again in AutoRun just before the card screen opens.
        gv.vm_card.card_mode=VM_Card2.CardMode.Normal;//設定成一般模式

        ibtnAuto= findViewById(R.id.ibtnAuto);
        
        btnGame= findViewById(R.id.btnGame);
        
                
        ibMyAppBarSwitch=findViewById(R.id.ibMyAppBarSwitch);
        
        MyTools.addClickEffectToImageView(ibtnAuto);
        MyTools.addClickEffectToView(btnGame);

    }

  @Override
  public void RestoreData() {
  
      super.RestoreData();
      
      // The preferences file is named by gv.CateID, so each category keeps its own switch state.
      MyAppBarSwitch=this.getSharedPreferences(gv.CateID, MODE_PRIVATE).getBoolean(PREF_MYAPPBAR_SWITCH, false);
      
      UpdateMyAppBar();
      
                 
  }


  @Override
  public void InitAnim() {
    
      super.InitAnim();
    
      // The slide-in animations are applied here only when isMainActivity holds; onResume applies
      // them each time.
      if(isMainActivity)
      {
        ibtnAuto.setAnimation(aSlideInRight);
        btnGame.setAnimation(aSlideInLeft);
      }

  }

  @Override
  public void DoMHouseClick() {
 
      super.DoMHouseClick();
      
  
  }

  @Override
      public void ProcEvent() {

        super.ProcEvent();
        
    
    //切換是否顯示一些按鈕
    ibMyAppBarSwitch.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
          
        MyAppBarSwitch=!MyAppBarSwitch;
        
        // commit writes synchronously, so the new value is stored before UpdateMyAppBar runs.
        getSharedPreferences(gv.CateID, MODE_PRIVATE)
        .edit().putBoolean(PREF_MYAPPBAR_SWITCH, MyAppBarSwitch).commit();
        
                 
        UpdateMyAppBar();
      }
    });

    View.OnClickListener auto= new View.OnClickListener() {   
      
                @Override
                public void onClick(View v) {
                  
              gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);                  
            
      
        AutoRun();

                }
      };

     View.OnClickListener game= new View.OnClickListener() {   
            
                      @Override
                      public void onClick(View v) {
                
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                      PlayGame();
      
                      }
                };


      ibtnAuto.setOnClickListener(auto);
      btnGame.setOnClickListener(game);

    
    
    }
    
    /**
     * The card mode is reset to Normal before the card screen opens in auto mode.
     */
    public void AutoRun()
    {
      
    gv.vm_card.card_mode=VM_Card2.CardMode.Normal;        
        
      Intent it = new Intent();

        Bundle bun = new Bundle();
        
        bun.putInt("PageNo", 0);

        // The pro Card checks that this ends with "Y", which turns auto mode on.
        bun.putString("AutoRun", "Y");
                       
                  it.putExtras(bun);
        
        StartActivity_Card(it);
        this.overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);


    }

  
    
    /**
     * Starts the game screen with an empty bundle and the same slide transition as AutoRun.
     */
    public void PlayGame()
    {
        
        Intent it = new Intent();

        Bundle bun = new Bundle();
                       
                  it.putExtras(bun);
        
        StartActivity_Game(it);
        this.overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);


    }

  @Override    
  public void onResume()
  {
    
    super.onResume();
    

    // Reapplied on each resume, so the buttons slide in again when the user comes back.
    ibtnAuto.setAnimation(aSlideInRight);
    btnGame.setAnimation(aSlideInLeft);

    
  }

  

  void UpdateMyAppBar()
  {
    
    
    
  }
    
    
}
