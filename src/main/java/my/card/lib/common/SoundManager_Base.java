/*
 * Plays short sounds through two SoundPools: one loaded from asset files by path, one from raw
 * resources by resource ID. Each pool has a map from that key to a loaded sample ID. A sound is
 * loaded on its first request and played by the load-complete listener; later requests play the
 * cached sample at once. When a map grows past its limit, the whole pool is released and rebuilt.
 * Init builds the pools, Release frees them, and the play methods return -1 while a pool is
 * missing.
 */
package my.card.lib.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager_Base {
    public Context mContext;

    /**
     * Static, so it mutes every instance at once. Only playSound reads it, not playSound2.
     */
    public static boolean isSoundTurnedOff = false;

    //assets 文件的soundpool
    public SoundPool mSoundPool2;
    /**
     * Asset path to sample ID in mSoundPool2; null after Release until Init runs again.
     */
    HashMap<String, Integer> mSoundPoolMap2;
    /**
     * Used as both the pool's stream limit and the cache cap. A value of 0 or less makes Init skip
     * this pool, so playSound2 then returns -1.
     */
    public int MaxSounds2 = 10;
    /**
     * Stream ID of the most recent play on this pool; stopSound stops only that one stream.
     */
    public int curPlayStreamID2 = 0;

    //raw 资源的soundpool
    public SoundPool mSoundPool3;
    /**
     * Raw resource ID to sample ID in mSoundPool3.
     */
    public HashMap<Integer, Integer> mSoundPoolMap3;
    public int MaxSounds3 = 10;
    public int curPlayStreamID3 = 0;

    /**
     * Init is called here, so a subclass override of Init runs before the subclass's own field
     * initializers and constructor body. The listener fields below are already set, since this
     * class's field initializers run first.
     */
    public SoundManager_Base(Context context) {
        mContext = context;

        Init();
    }

    public void Init(){
        if(MaxSounds2 > 0) {
            mSoundPool2 = CreateSoundPool(MaxSounds2);
            mSoundPool2.setOnLoadCompleteListener(Sound2LoadCompleteListener);
            mSoundPoolMap2 = new HashMap<String, Integer>();
        }
        if(MaxSounds3 > 0) {
            mSoundPool3 = CreateSoundPool(MaxSounds3);
            mSoundPool3.setOnLoadCompleteListener(Sound3LoadCompleteListener);
            mSoundPoolMap3 = new HashMap<Integer, Integer>();
        }
    }

    public void stopSound() {
        if (mSoundPool2 != null) {
            mSoundPool2.stop(curPlayStreamID2);
        }
        Log.d("stopSound3", curPlayStreamID3 + "");
        if (mSoundPool3 != null) {
            mSoundPool3.stop(curPlayStreamID3);
        }
    }

    /**
     * Drops every loaded sample, so the next request for any sound loads it again.
     */
    public void ReInit(){
        Release();
        Init();
    }

    public void Release(){
        if (mSoundPool2 != null) {
            mSoundPool2.release();
            mSoundPool2 = null;
        }
        mSoundPoolMap2 = null;

        if (mSoundPool3 != null) {
            mSoundPool3.release();
            mSoundPool3 = null;
        }
        mSoundPoolMap3 = null;
    }

    /**
     * Takes a raw resource ID and returns the sample ID, not the stream ID. On a first request the
     * sample is only queued for loading, and the listener plays it when loading is done.
     */
    public int playSound(int soundID) {
        if (isSoundTurnedOff) {
            return -1;
        }
        if(mSoundPool3 == null){
            return -1;
        }
        try {
            if (mSoundPoolMap3.containsKey(soundID)) {
                int id = mSoundPoolMap3.get(soundID);
                // Left and right volume 1, priority 1, no loop, normal rate.
                curPlayStreamID3 = mSoundPool3.play(id, 1, 1, 1, 0, 1);
                return id;
            } else {
                // Checked before adding, so the map can hold MaxSounds3 + 1 entries. With 10, a
                // map of size 10 still takes one more; the next new sound (size 11 > 10) clears
                // everything and loads into a fresh pool.
                if (mSoundPoolMap3.size() > MaxSounds3) {
                    mSoundPool3.release();
                    mSoundPool3 = null;
                    mSoundPoolMap3.clear();
                }

                // Re-creates the pool that was just released, and the listener has to be attached
                // again because it belonged to the old pool.
                if(mSoundPool3 == null) {
                    mSoundPool3 = CreateSoundPool(MaxSounds3);
                    mSoundPool3.setOnLoadCompleteListener(Sound3LoadCompleteListener);
                }

                // 首次播放:加载完成后由监听器播放
                int id = mSoundPool3.load(mContext, soundID, 1);
                // Cached at once, so a repeat call before loading finishes goes down the play
                // branch.
                mSoundPoolMap3.put(soundID, id);
                return id;
            }
        } catch (Exception e) {
            Log.e("playSound3()", e.getMessage());
        }
        return -1;
    }

    public int playSound2(Context context, String assetPathName) {
        if(mSoundPool2 == null){
            return -1;
        }
        try {
            if (mSoundPoolMap2.containsKey(assetPathName)) {
                int id = mSoundPoolMap2.get(assetPathName);
                curPlayStreamID2 = mSoundPool2.play(id, 1, 1, 1, 0, 1);
                return id;
            } else {
                // Opened before the cache check, so a bad path throws and returns -1 without
                // resetting the pool.
                AssetFileDescriptor descriptor = context.getAssets().openFd(assetPathName);

                if (mSoundPoolMap2.size() > MaxSounds2) {
                    mSoundPool2.release();
                    mSoundPool2 = null;
                    mSoundPoolMap2.clear();
                }

                if(mSoundPool2 == null) {
                    mSoundPool2 = CreateSoundPool(MaxSounds2);
                    mSoundPool2.setOnLoadCompleteListener(Sound2LoadCompleteListener);
                }

                int id;
                try {
                    id = mSoundPool2.load(descriptor, 1);
                } finally {
                    // Closed whether or not load throws.
                    descriptor.close();
                }
                mSoundPoolMap2.put(assetPathName, id);
                return id;
            }
        } catch (Exception e) {
            Log.e("playSound2()", e.getMessage());
        }
        return -1;
    }

    /**
     * Plays each sample in this pool as soon as it finishes loading, which gives the first request
     * its sound.
     */
    SoundPool.OnLoadCompleteListener Sound2LoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            curPlayStreamID2 = mSoundPool2.play(sampleId, 1, 1, 1, 0, 1);
        }
    };

    SoundPool.OnLoadCompleteListener Sound3LoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            curPlayStreamID3 = mSoundPool3.play(sampleId, 1, 1, 1, 0, 1);
            Log.d("onLoadComplete3", curPlayStreamID3 + "");
        }
    };

    /**
     * The builder's max streams caps how many sounds this pool plays at the same time.
     */
    public SoundPool CreateSoundPool(int maxstreams){
        return new SoundPool.Builder().setMaxStreams(maxstreams).build();
    }
}
