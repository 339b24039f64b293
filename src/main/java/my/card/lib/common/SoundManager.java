/*
 * Maps the app's fixed sound codes to raw audio resources and passes playback to the base class's
 * resource-keyed pool. That pool loads each sound on its first request and plays it once loading
 * finishes. One shared instance comes from getInstance, and Init raises both pool sizes to 20
 * before the pools are built.
 */
package my.card.lib.common;

import android.content.Context;

import java.util.HashMap;

import my.card.lib.R;

public class SoundManager extends SoundManager_Base {
    /**
     * Sound codes passed to playSound. Only the fifteen codes put into soundResIds in Init can be
     * played; any other code, such as 9 or 50, gets -1.
     */
    public static int SOUNDPOOLSND_PRESS_BTN = 0;
    public static int SOUNDPOOLSND_TURN_PAGE = 1;
    public static int SOUNDPOOLSND_DIALOG_ENTER = 2;
    public static int SOUNDPOOLSND_APP_START = 3;
    public static int SOUNDPOOLSND_Fun_ONPEN = 4;
    public static int SOUNDPOOLSND_YA = 5;
    public static int SOUNDPOOLSND_WRONG = 6;
    public static int SOUNDPOOLSND_RIGHT = 7;
    public static int SOUNDPOOLSND_GETCOINS = 8;
    public static int SOUNDPOOLSND_FAIL = 51;
    public static int SOUNDPOOLSND_ONBOBM = 101;
    public static int SOUNDPOOLSND_BOBM = 102;
    public static int SOUNDPOOLSND_STAR_3 = 105;
    public static int SOUNDPOOLSND_WIN_1 = 106;
    public static int SOUNDPOOLSND_WIN_2 = 107;

    /**
     * Filled in Init after the pools exist. The base constructor calls Init, so the map is ready
     * once the constructor returns, and ReInit rebuilds it.
     */
    HashMap<Integer, Integer> soundResIds;
    private static SoundManager mSoundManager;

    /**
     * Builds the instance on the first call with that context, then returns the same object and
     * ignores later contexts.
     */
    public static SoundManager getInstance(Context context) {
        if (mSoundManager == null) {
            mSoundManager = new SoundManager(context);
        }
        return mSoundManager;
    }

    public SoundManager(Context context) {
        super(context);
    }

    @Override
    public void Init(){
        // These have to be set before super.Init() runs, because Init() reads them to size both
        // pools. The base constructor's call to Init() runs this override, so the pools are made
        // once, with these sizes.
        MaxSounds2 = 20;
        MaxSounds3 = 20;
        super.Init();

        soundResIds = new HashMap<>();
        soundResIds.put(SOUNDPOOLSND_PRESS_BTN, R.raw.press_button);
        soundResIds.put(SOUNDPOOLSND_TURN_PAGE, R.raw.next3);
        soundResIds.put(SOUNDPOOLSND_DIALOG_ENTER, R.raw.swish1);
        soundResIds.put(SOUNDPOOLSND_APP_START, R.raw.app_start);
        soundResIds.put(SOUNDPOOLSND_Fun_ONPEN, R.raw.fun_open2);
        soundResIds.put(SOUNDPOOLSND_YA, R.raw.ya);
        soundResIds.put(SOUNDPOOLSND_WRONG, R.raw.wrong2);
        soundResIds.put(SOUNDPOOLSND_RIGHT, R.raw.right5);
        soundResIds.put(SOUNDPOOLSND_GETCOINS, R.raw.get_coins);
        soundResIds.put(SOUNDPOOLSND_FAIL, R.raw.fail);
        soundResIds.put(SOUNDPOOLSND_ONBOBM, R.raw.onbomb);
        soundResIds.put(SOUNDPOOLSND_BOBM, R.raw.bomb);
        soundResIds.put(SOUNDPOOLSND_STAR_3, R.raw.star_03);
        soundResIds.put(SOUNDPOOLSND_WIN_1, R.raw.win);
        soundResIds.put(SOUNDPOOLSND_WIN_2, R.raw.win2);
    }

    @Override
    public int playSound(int soundID) {
        // Translates the code to its resource ID, which the base class uses as its cache key; for
        // example, SOUNDPOOLSND_FAIL (51) becomes R.raw.fail. The result is the base method's
        // sample ID, or -1.
        if (soundResIds.containsKey(soundID)) {
            return super.playSound(soundResIds.get(soundID));
        } else {
            return -1;
        }
    }
}
