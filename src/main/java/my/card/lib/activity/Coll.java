/*
 * Shows every card in a grid and, in visual-memory mode, a finished count and an animated
 * percentage ring. onCreate runs Init to look up views and fill the titles, then ProcEvent to
 * build the listeners. onResume creates a MediaPlayer that uses those listeners and onPause
 * releases it. A tap either plays the card's speech with a bounce animation or opens the card
 * through GoInto, depending on card mode and state, while a long press always opens it. GoInto
 * returns the index as a result when launched from the card menu, and otherwise passes an intent
 * to StartActivity_Card, an overridable hook that does nothing here.
 */
package my.card.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import my.card.lib.R;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;
import my.card.lib.ui.SquareFrameLayout;

public class Coll extends MyActivity {

    public Coll() {

    }

    TextView tvTitle;
    TextView tvTitle2;
    public GridView gvCards;
    ImageView ibCollClose;
    int CardPre;
    MediaPlayer mp;
    CircleProgressView cpbCardPer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A subclass can set ContentLayoutId before this runs to use another layout; 0 falls back
        // to act_coll3.
        if (ContentLayoutId == 0)
            ContentLayoutId = R.layout.act_coll3;

        super.onCreate(savedInstanceState);

        // When the base onCreate asks for a forced finish, views are never looked up and no
        // listeners are attached.
        if (isFroceFinishCardActivty)
            return;

        Init();
        ProcEvent();

    }

    public void Init() {

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle2 = findViewById(R.id.tvTitle2);
        gvCards = findViewById(R.id.gvCards);
        gvCards.setAdapter(new GridViewAdapter(this));
        ibCollClose = findViewById(R.id.ibCollClose);
        cpbCardPer = findViewById(R.id.cpbCardPer);

        // Outside visual-memory mode the title is just "x" and the total, e.g. "x26", and the ring
        // stays hidden.
        String Title = "x" + gv.objAppData.getTotalCardsCount(null);
        String Title2 = "";
        cpbCardPer.setVisibility(View.INVISIBLE);
        if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {

            Title = gv.vm_card.GetVMCardFinishCount() + "/" + gv.objAppData.getTotalCardsCount(null);
            // Float division before rounding: 7 finished of 26 gives 26.92, shown as 27%. With
            // zero cards and none finished, 0/0f is NaN and Math.round returns 0.
            CardPre = Math.round(gv.vm_card.GetVMCardFinishCount() * 100 / (float) gv.objAppData.getTotalCardsCount(null));
            Title2 = CardPre + "%";
            cpbCardPer.setVisibility(View.VISIBLE);
        }


        tvTitle.setText(Title);
        tvTitle2.setText(Title2);

        MyTools.addClickEffectToImageView(ibCollClose);

        // Waits 500 ms, then fills the ring to CardPre over 2000 ms; outside visual-memory mode
        // CardPre keeps its default 0 and the ring is invisible anyway.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cpbCardPer.setMaxValue(100);
                cpbCardPer.setValueAnimated(CardPre, 2000);
            }
        }, 500);

    }

    public void ProcEvent() {

        ibCollClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                finish();
            }
        });

        OnCollItemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                //顯示大卡
                if ((gv.vm_card.card_mode != VM_Card2.CardMode.Normal) && ((gv.vm_card.card_mode != VM_Card2.CardMode.VisualMemory) || (gv.vm_card.GetCardState(position) != VM_Card2.CardImageStates.Org))) {

                    GoInto(position);

                } else {


                    String SpeechFilePath = GetSpeechFilePath(position);

                    MyTools.PlayRubberBandAnimation2(getContext(), v, 0.5f, 30, 1000, 0);
                    gv.mSoundManager.playSound2(getContext(), SpeechFilePath);

                }


            }


        };

        // Returning true consumes the long press, so the tap listener does not also fire.
        gvCards.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                GoInto(position);
                return true;
            }

        });

        Speech_CompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resetting returns the player to its idle state so it can be prepared again for
                // the next clip.
                mp.reset();
            }
        };

        Speech_ErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Replaces the failed player with a fresh one; returning true marks the error
                // handled, so the completion listener is not called.
                ReleaseMediaPlayer();
                InitMediaPlayer();

                return true;

            }
        };

        gvCards.setOnItemClickListener(OnCollItemClick);

    }

    MediaPlayer.OnCompletionListener Speech_CompletionListener;
    MediaPlayer.OnErrorListener Speech_ErrorListener;
    /**
     * Public so a subclass can reuse or replace the tap behaviour; it is attached to the grid at
     * the end of ProcEvent.
     */
    public AdapterView.OnItemClickListener OnCollItemClick;

    /**
     * Needs both listeners from ProcEvent; it runs from onResume, which comes after onCreate has
     * called ProcEvent.
     */
    void InitMediaPlayer() {

        mp = new MediaPlayer();
        mp.setOnCompletionListener(Speech_CompletionListener);
        mp.setOnErrorListener(Speech_ErrorListener);

    }

    public void ReleaseMediaPlayer() {
        // The null check and the reset to null make a second call do nothing.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    public String GetSpeechFilePath(int pos) {//for inheriting
        // Looks up the speech file by grid position; a subclass can point to another file.
        return gv.objAppData.getSpeech1FilePath(null , pos);
    }

    @Override
    public void onResume() {

        super.onResume();

        // A new player is made on each resume, and the grid is rebound so cells are redrawn with
        // the current card states whenever the screen returns.
        InitMediaPlayer();

        ((GridViewAdapter) gvCards.getAdapter()).notifyDataSetChanged();

    }

    public void GoInto(int selectedPage) {

        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

        Bundle bundle = getIntent().getExtras();
        String FROM = "";
        if (bundle != null) {
            // getString returns null when the key is absent, and the equals call below is made on
            // the literal, so a null FROM simply takes the else branch.
            FROM = bundle.getString("FROM");
        } else {
            FROM = "";
        }

        if ("CARD_MENU".equals(FROM)) {   //from CardMenu

            Intent intent = new Intent();
            bundle = new Bundle();
            // The caller receives the index under CardNo and this screen closes.
            bundle.putInt("CardNo", selectedPage);

            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

        } else {

            Intent intent = new Intent();
            bundle = new Bundle();
            bundle.putInt("PageNo", selectedPage);

            intent.putExtras(bundle);
            // StartActivity_Card is empty here, so only the transition runs unless a subclass
            // launches the card screen.
            StartActivity_Card(intent);
            overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);

        }

    }

    public void StartActivity_Card(Intent intent) {//for inheriting

    }

    public class GridViewAdapter extends BaseAdapter {

        public Context mContext;

        // Constructor
        public GridViewAdapter(Context c) {

            mContext = c;

        }

        public int getCount() {

            // Grid size equals the total card count, and both item and id are the position itself.
            return gv.objAppData.getTotalCardsCount(null);

        }

        public Object getItem(int position) {

            return position;

        }

        public long getItemId(int position) {

            return position;

        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflate the item layout when no view is recycled
            if (convertView == null) {

                convertView = View.inflate(mContext, R.layout.coll_item, null);

            }

            try {

                SquareFrameLayout sfl = convertView.findViewById(R.id.sflItem);
                // The default background is set first so a recycled cell never keeps the previous
                // card's state colour; visual-memory mode then overrides it per state.
                sfl.setBackgroundResource(R.drawable.cardslist_item_bg_3);

                String ObjName = gv.objAppData.getCardName(null , position, true);
                if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
                    // The state is looked up by card name here, while the tap handler looks it up
                    // by position.
                    VM_Card2.CardImageStates cis = gv.vm_card.GetCardState(ObjName);
                    switch (cis) {
                        case Org:
                            sfl.setBackgroundResource(R.drawable.cardslist_item_bg_finish);
                            break;
                        case GrayScale:
                            sfl.setBackgroundResource(R.drawable.cardslist_item_bg_2);
                            break;
                        case Black:
                            sfl.setBackgroundResource(R.drawable.cardslist_item_bg);
                            break;
                    }

                }

                setCardContent(convertView, position);

            } catch (Exception ex) {

                // A failure while binding one cell is printed and the cell is still returned,
                // possibly half filled.
                ex.printStackTrace();

            }

            return convertView;
        }

    }

    public void setCardContent(View rowView, int position) {

        ImageView iv = rowView.findViewById(R.id.ivObjectSamll);
        iv.setImageBitmap(gv.objAppData.getCardBitmap(null , position));
        // Always set to 1 or -1, so a recycled view does not stay mirrored; "Y" in either case
        // mirrors the image horizontally.
        iv.setScaleX((gv.objAppData.getCardFlipCode(null , position).equalsIgnoreCase("Y") ? -1.0f : 1.0f));     //翻轉

        if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
            String ObjName = gv.objAppData.getCardName(null , position, true);
            // Called after the bitmap is set, so whatever it applies to the view comes last.
            gv.vm_card.SetCardImage(iv, ObjName);
        }

    }


    @Override
    public void onPause() {

        // Released before the base pause; onResume creates a new player.
        ReleaseMediaPlayer();
        super.onPause();

    }

}
