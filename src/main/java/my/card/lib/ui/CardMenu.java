/*
 * Builds a menu panel, inflated as a SlidingPanel, with collection, more-app and home buttons and
 * a radio group that chooses how extra word text is shown: phonetic, pinyin or off. Separate modes
 * are kept for "tw" and "cn" language codes and saved as ShowMode ordinals in SharedPreferences
 * named by R.string.cid. Each constructor runs Init, which restores the modes, inflates and binds
 * the views and checks the matching radio, and then ProcEvent, which attaches listeners. Because
 * listeners are attached last, the first check neither saves nor notifies. Later radio changes
 * update the current language's mode, save it and call onExtraWordConfigChange. Button clicks are
 * passed on to the same listener.
 */
package my.card.lib.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.LangLib;
import my.card.lib.common.MyTools;

public class CardMenu extends CardMenuDef {

    /**
     * Both keys store ShowMode ordinals, so reordering that enum changes what saved values mean.
     */
    public static final String PREF_CARD_MENU_TW_TEXT_EXTRA = "CardMenuTWTextExtra";
    public static final String PREF_CARD_MENU_CN_TEXT_EXTRA = "CardMenuCNTextExtra";

    public static boolean isPinYinGroupEnabled = true;

    public ImageButton ibtnCollection = null;
    public ImageButton ibtnMoreApp = null;
    public ImageButton ibtnGoHome = null;

    public RadioGroup rgpShowPinYin;
    public RadioButton rdPinYin;
    public RadioButton rdPhonetic;
    public RadioButton rdOff;
    public ImageView ivRgpPinYinMask;

    Context mContext;
    GlobalVariable gv;

    /**
     * Lowercased language id, tested by substring against "tw" and "cn".
     */
    public String LangCode;

    /**
     * Starting values only; RestoreData replaces both during Init.
     */
    public ShowMode showMode_TW = ShowMode.Phonetic;
    public ShowMode showMode_CN = ShowMode.PinYin;

    public SlidingPanel mainPanel;

    public boolean Visibleable = true;

    public CardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The application object must be a GlobalVariable, or this cast throws ClassCastException.
        gv = (GlobalVariable) context.getApplicationContext();
        // Init must come first: ProcEvent uses the views that Init finds.
        Init();
        ProcEvent();
    }

    public CardMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        gv = (GlobalVariable) context.getApplicationContext();
        Init();
        ProcEvent();
    }

    public CardMenu(Context context) {
        super(context);
        mContext = context;
        gv = (GlobalVariable) context.getApplicationContext();
        Init();
        ProcEvent();
    }

    public void Init() {

        LangCode = LangLib.GetLanguageId(mContext).toLowerCase();

        // Must run before SetLangMode, which reads the restored modes.
        RestoreData();

        mainPanel = (SlidingPanel) View.inflate(mContext, R.layout.card_menu2, null);
        mainPanel.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(mainPanel);

        ibtnCollection = this.findViewById(R.id.ibtnCollection);
        ibtnMoreApp = this.findViewById(R.id.ibtnMoreApp);
        ibtnGoHome = this.findViewById(R.id.ibtnGoHome);

        rgpShowPinYin = mainPanel.findViewById(R.id.rgpShowPinYin);
        rdPinYin = mainPanel.findViewById(R.id.rdPinYin);
        rdPhonetic = mainPanel.findViewById(R.id.rdPhonetic);
        rdOff = mainPanel.findViewById(R.id.rdOff);
        ivRgpPinYinMask = mainPanel.findViewById(R.id.ivRgpPinYinMask);

        MyTools.addClickEffectToImageView(ibtnCollection);
        MyTools.addClickEffectToImageView(ibtnMoreApp);
        MyTools.addClickEffectToImageView(ibtnGoHome);

        SetLangMode();
        setPinYinVisibility();
    }

    public void SetLangMode() {
        // "tw" is tested before "cn", so a code containing both uses the TW mode; any other
        // language always checks Off.
        if (LangCode.contains("tw")) {
            switch (showMode_TW) {
                case Phonetic:
                    rgpShowPinYin.check(R.id.rdPhonetic);
                    break;
                case PinYin:
                    rgpShowPinYin.check(R.id.rdPinYin);
                    break;
                default:
                    rgpShowPinYin.check(R.id.rdOff);
                    break;
            }
        } else if (LangCode.contains("cn")) {
            switch (showMode_CN) {
                case Phonetic:
                    rgpShowPinYin.check(R.id.rdPhonetic);
                    break;
                case PinYin:
                    rgpShowPinYin.check(R.id.rdPinYin);
                    break;
                default:
                    rgpShowPinYin.check(R.id.rdOff);
                    break;
            }
        } else {
            rgpShowPinYin.check(R.id.rdOff);
        }
    }


    void setPinYinVisibility() {
        // Uppercasing and testing "TW" matches the same codes as the lowercase "tw" test;
        // elsewhere the phonetic option is INVISIBLE, so it keeps its space in the group.
        if (LangCode.toUpperCase().contains("TW")) {
            rdPhonetic.setVisibility(VISIBLE);
            rdPinYin.setVisibility(VISIBLE);
            rdOff.setVisibility(VISIBLE);
        } else {
            rdPinYin.setVisibility(VISIBLE);
            rdOff.setVisibility(VISIBLE);
            rdPhonetic.setVisibility(INVISIBLE);
        }
    }


    public void SetPinYinGroupEnabled(boolean isEnabled)
    {
        // Every child of the group is cast to RadioButton, so the group must hold only radio
        // buttons.
        for (int i = 0; i < rgpShowPinYin.getChildCount(); i++)
        {
            ((RadioButton) rgpShowPinYin.getChildAt(i)).setEnabled(isEnabled);
        }

        // Resource 0 clears the mask image; disabled_bg is drawn over the group while it is
        // disabled.
        if (isEnabled)
            ivRgpPinYinMask.setImageResource(0);
        else
            ivRgpPinYinMask.setImageResource(R.drawable.disabled_bg);
    }

    public void setOnCardMenuChangeListener(
            OnCardMenuChangeListener onCardMenuChangeListener) {
        this.onCardMenuChangeListener = onCardMenuChangeListener;
    }

    public OnCardMenuChangeListener getOnCardMenuChangeListener() {
        return onCardMenuChangeListener;
    }

    /**
     * May be null; each callback below checks it before use.
     */
    private OnCardMenuChangeListener onCardMenuChangeListener;

    public interface OnCardMenuChangeListener {
        void onExtraWordConfigChange();

        void onOpenCollection();

        void onOpenMoreApp();

        void onGoHome();
    }

    public void ProcEvent() {

        rgpShowPinYin
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // For a language that is neither tw nor cn, no mode changes, but SaveData
                        // and the callback still run.
                        if (checkedId == R.id.rdPhonetic) {
                            if (LangCode.contains("tw")) {
                                showMode_TW = ShowMode.Phonetic;
                            } else if (LangCode.contains("cn")) {
                                showMode_CN = ShowMode.Phonetic;
                            }
                        } else if (checkedId == R.id.rdPinYin) {
                            if (LangCode.contains("tw")) {
                                showMode_TW = ShowMode.PinYin;
                            } else if (LangCode.contains("cn")) {
                                showMode_CN = ShowMode.PinYin;
                            }
                        }
                        // This is a separate if, but the ids differ, so at most one of the three
                        // branches runs for each change.
                        if (checkedId == R.id.rdOff) { // 關閉
                            if (LangCode.contains("tw")) {
                                showMode_TW = ShowMode.None;
                            } else if (LangCode.contains("cn")) {
                                showMode_CN = ShowMode.None;
                            }
                        }
                        // Both modes are written on every change, not only the one that changed.
                        SaveData();

                        if (onCardMenuChangeListener != null) {
                            onCardMenuChangeListener.onExtraWordConfigChange();
                        }
                    }
                });


        ibtnCollection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardMenuChangeListener != null) {
                    onCardMenuChangeListener.onOpenCollection();
                }
            }
        });

        ibtnMoreApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardMenuChangeListener != null) {
                    onCardMenuChangeListener.onOpenMoreApp();
                }
            }
        });

        ibtnGoHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardMenuChangeListener != null) {
                    onCardMenuChangeListener.onGoHome();
                }
            }
        });

    }

    public void SaveData() {
        String fpref = mContext.getString(R.string.cid);
        SharedPreferences sp = mContext.getSharedPreferences(fpref,
                mContext.MODE_PRIVATE);
        // Each mode is written in its own edit, and commit writes it synchronously before
        // returning.
        sp.edit().putInt(PREF_CARD_MENU_TW_TEXT_EXTRA, showMode_TW.ordinal())
                .commit();

        sp.edit().putInt(PREF_CARD_MENU_CN_TEXT_EXTRA, showMode_CN.ordinal())
                .commit();
    }

    public void RestoreData() {
        String fpref = mContext.getString(R.string.cid);
        SharedPreferences sp = mContext.getSharedPreferences(fpref,
                mContext.MODE_PRIVATE);
        // TW uses -1 as a "never saved" marker and falls back to Phonetic; CN passes PinYin's
        // ordinal as the default directly.
        int tw = sp.getInt(PREF_CARD_MENU_TW_TEXT_EXTRA, -1);
        if (tw == -1) {
            showMode_TW = ShowMode.Phonetic;
        } else {
            showMode_TW = ShowMode.values()[tw];
        }

        int cn = sp.getInt(PREF_CARD_MENU_CN_TEXT_EXTRA,
                ShowMode.PinYin.ordinal());
        showMode_CN = ShowMode.values()[cn];
    }
}
