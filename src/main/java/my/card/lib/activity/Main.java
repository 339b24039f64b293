package my.card.lib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import my.card.lib.R;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;

/**
 * The main menu: card, collection, quiz and game buttons. Each button builds its Intent and hands
 * it to a StartActivity_X hook, which the app's subclass points at its own screens.
 */
public class Main extends MyActivity {

    public Button btnCard, btnColl, btnQuiz, btnGame;
    public Animation aSlideInRight, aSlideInLeft;

    /**
     * Read when the card button is tapped, so a subclass may change it after Init.
     */
    public boolean isShowModeDialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before MyActivity.onCreate, which quits every non-main screen while no card data is set.
        isMainActivity = true;
        if (ContentLayoutId == 0)
            ContentLayoutId = R.layout.act_main4;

        super.onCreate(savedInstanceState);

        // Subclasses look up their own views after super.Init, so ProcEvent and InitAnim run only
        // once Init has returned.
        Init();
        RestoreData();
        ProcEvent();
        InitAnim();
    }

    /**
     * The layout is set by onCreate (ContentLayoutId, act_main4 by default) before this runs.
     */
    public void Init() {
        // Built only once and kept in gv, so card_mode survives a new menu screen.
        if (gv.vm_card == null)
            gv.vm_card = new VM_Card2(gv);

        btnCard = findViewById(R.id.btnCard);
        btnColl = findViewById(R.id.btnColl);
        btnQuiz = findViewById(R.id.btnQuiz);
        btnGame = findViewById(R.id.btnGame);

        MyTools.addClickEffectToView(btnCard);
        MyTools.addClickEffectToView(btnColl);
        // btnGame gets neither the click effect nor an entrance animation.
        MyTools.addClickEffectToView(btnQuiz);
    }

    /**
     * Empty hook that runs between Init and ProcEvent, so a subclass can restore state before the
     * listeners are set.
     */
    public void RestoreData() {
    }

    public void ProcEvent() {
        btnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                if (isShowModeDialog)
                    ShowModeDialog();
                else
                    GoCard();
            }
        });

        // One listener for three buttons, told apart by identity. Any other view given it opens
        // the game.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                Intent it = new Intent();
                // An empty bundle, so the target screen always finds extras, never null.
                it.putExtras(new Bundle());
                if (v == btnColl) StartActivity_Collection(it);
                else if (v == btnQuiz) StartActivity_Quiz(it);
                else StartActivity_Game(it);
                // Must directly follow the start made by the hook to apply to it.
                overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
            }
        };
        btnColl.setOnClickListener(open);
        btnQuiz.setOnClickListener(open);
        btnGame.setOnClickListener(open);
    }

    /**
     * Normal or VisualMemory; the choice becomes gv.vm_card.card_mode before the card screen opens.
     */
    public void ShowModeDialog() {
        // The order matters: item 0 is Normal, and any other choice is VisualMemory.
        String[] items = new String[]{getString(R.string.main_card_mode_normal), getString(R.string.main_card_mode_vm)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_card_mode_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gv.vm_card.card_mode = which == 0 ? VM_Card2.CardMode.Normal : VM_Card2.CardMode.VisualMemory;
                        GoCard();
                    }
                })
                .show();
    }

    /**
     * Opens the card screen at the card last shown in the current mode.
     */
    public void GoCard() {
        Intent it = new Intent();
        Bundle bun = new Bundle();
        // Each mode keeps its own index, and it is 0 when nothing was saved.
        bun.putInt("PageNo", gv.objAppData.getCurrCardIdx(gv.vm_card.card_mode));
        it.putExtras(bun);
        StartActivity_Card(it);
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    }

    public void InitAnim() {
        // Loaded after Init, so the buttons exist. The card and quiz buttons share one animation
        // instance.
        aSlideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right2);
        aSlideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left2);

        btnCard.setAnimation(aSlideInLeft);
        btnColl.setAnimation(aSlideInRight);
        btnQuiz.setAnimation(aSlideInLeft);
    }

    /**
     * The house button of the promotion bar, which act_main4 does not hold; does nothing here.
     */
    public void DoMHouseClick() {
    }

    /**
     * Empty here: until a subclass overrides these, a tap only plays the button sound.
     */
    public void StartActivity_Card(Intent it) {//for inheriting
    }

    public void StartActivity_Collection(Intent it) {//for inheriting
    }

    public void StartActivity_Quiz(Intent it) {//for inheriting
    }

    public void StartActivity_Game(Intent it) {//for inheriting
    }
}
