/*
 * Older sound player that loads six raw sounds into one pool when it is built and plays them by
 * sound code. A second pool loads asset files by path on demand and plays each one once its load
 * finishes. A single shared instance comes from getInstance, and destroy frees both pools and
 * clears that instance so the next getInstance builds a new one.
 */
package my.card.lib.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;

import my.card.lib.R;

public class SoundManager_old {

    public static int SOUNDPOOLSND_PRESS_BTN = 0;
    public static int SOUNDPOOLSND_TURN_PAGE = 1;
    public static int SOUNDPOOLSND_DIALOG_ENTER = 2;
    public static int SOUNDPOOLSND_APP_START = 3;
    public static int SOUNDPOOLSND_Fun_ONPEN = 4;
    public static int SOUNDPOOLSND_YA = 5;


    private static SoundManager_old mSoundManager;
    /**
     * Stream limit of the raw pool, equal to the number of sounds loaded in the constructor.
     */
    public static final int maxSounds = 6;
    public boolean isSoundTurnedOff = false;

    /**
     * Stays null until the first playSound2 call creates it.
     */
    public SoundPool mSoundPool2;

    public int curPlayStreamID = 0;
    /**
     * Asset path to sample ID in mSoundPool2. It starts empty, so the first playSound2 call sees
     * size 0, skips the reset and creates the pool.
     */
    HashMap<String, Integer> mSoundPoolMap2 = new HashMap<String, Integer>();

    int MaxSounds2 = 10;
    private SoundPool mSoundPool;
    private SparseArray<Integer> mSoundPoolMap;

    public static SoundManager_old getInstance(Context context) {
        if (mSoundManager == null) {
            mSoundManager = new SoundManager_old(context);
        }
        return mSoundManager;
    }

    /**
     * Queues all six loads here; each load returns its sample ID at once, and the SparseArray maps
     * the sound code to it.
     */
    public SoundManager_old(Context context) {
        mSoundPool = CreateSoundPool(maxSounds);

        mSoundPoolMap = new SparseArray<Integer>();
        mSoundPoolMap.put(SOUNDPOOLSND_PRESS_BTN, mSoundPool.load(context,R.raw.press_button, 1));
        mSoundPoolMap.put(SOUNDPOOLSND_TURN_PAGE,  mSoundPool.load(context,R.raw.next3, 1));
        mSoundPoolMap.put(SOUNDPOOLSND_DIALOG_ENTER, mSoundPool.load(context,R.raw.swish1, 1));
        mSoundPoolMap.put(SOUNDPOOLSND_APP_START,  mSoundPool.load(context,R.raw.app_start, 1));
        mSoundPoolMap.put(SOUNDPOOLSND_Fun_ONPEN,  mSoundPool.load(context,R.raw.fun_open2, 1));
        mSoundPoolMap.put(SOUNDPOOLSND_YA,  mSoundPool.load(context,R.raw.ya, 1));
    }
    /**
     * Unlike the newer base class, returns the stream ID from play, which stopSound later stops.
     */
    public int playSound(int soundID) {
        if(isSoundTurnedOff)
            return -1;
        curPlayStreamID = mSoundPool.play(mSoundPoolMap.get(soundID),1, 1, 1, 0, 1);
        return curPlayStreamID;
    }
    /**
     * Acts only on the raw pool; asset sounds from playSound2 are not tracked here.
     */
    public void stopSound() {
        mSoundPool.stop(curPlayStreamID);
    }
    /**
     * Works on the shared instance rather than on this object, and sets it to null so getInstance
     * makes a fresh one.
     */
    public void destroy() {
        if(mSoundManager != null){
            if(mSoundManager.mSoundPool != null) {
                mSoundManager.mSoundPool.release();
                mSoundManager.mSoundPool = null;
                mSoundManager.mSoundPoolMap = null;
            }

            if(mSoundManager.mSoundPool2 != null) {
                mSoundManager.mSoundPool2.release();
                mSoundManager.mSoundPool2 = null;
                mSoundManager.mSoundPoolMap2 = null;
            }
        }
        mSoundManager = null;
    }
    @SuppressLint("NewApi")
    public int playSound2(Context context,String assetPathName) {
        try {
            if(mSoundPoolMap2.containsKey(assetPathName))
            {
                int id = mSoundPoolMap2.get(assetPathName);
                // The stream ID of this play is not kept.
                mSoundPool2.play(id, 1, 1, 1, 0, 1);
                return id;
            }else{
                AssetFileDescriptor descriptor = context.getAssets().openFd(assetPathName);

                // Checked before adding, so up to MaxSounds2 + 1 paths stay cached; the next new
                // path releases the pool and clears the map.
                if(mSoundPoolMap2.size() > MaxSounds2)
                {
                    mSoundPool2.release();
                    mSoundPool2 = null;
                    mSoundPoolMap2.clear();
                }


                if(mSoundPool2==null)
                {
                    mSoundPool2 = CreateSoundPool(MaxSounds2);
                    // Plays every newly loaded sample, which gives the first request for a path
                    // its sound.
                    mSoundPool2.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            mSoundPool2.play(sampleId, 1, 1, 1, 0, 1);
                        }
                    });
                }

                int id;
                try {
                    id = mSoundPool2.load(descriptor, 1);
                } finally {
                    descriptor.close();
                }
                mSoundPoolMap2.put(assetPathName,id);
                return id;
            }
        } catch (Exception e){
            Log.e("playSound2()",e.getMessage());
            return -1;
        }
    }

    @SuppressLint("NewApi")
    SoundPool CreateSoundPool(int maxstreams){
        return new SoundPool.Builder().setMaxStreams(maxstreams).build();
    }
}
