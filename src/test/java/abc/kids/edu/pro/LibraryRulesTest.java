/*
 * Checks, under Robolectric, how the Application starts and the rules that the screens rely on. It
 * confirms that every card's image, speech, word-image and word-speech path in pack cards_data_s02
 * opens as an asset, and that GetRandomArray returns distinct in-range values with a required
 * first value. It also checks that ConvertToHashTable splits lines at the first separator and
 * drops comment and empty lines, that a saved remote config merges over the bundled one, and that
 * an unknown stored list comes back empty. Each test works on the GlobalVariable application that
 * Robolectric creates.
 */
package abc.kids.edu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.card.lib.app.Constants;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.ConfigManager;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;

/** The Application's start and the rules the jobs rest on: asset paths, random answers, config lines, stored lists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    /**
     * The running application cast to the library's GlobalVariable, which holds the category id,
     * config manager, sound manager, app data and preference store used below.
     */
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();

    @Test
    public void applicationStartsWithCategoryConfigAndSounds() {
        assertEquals(gv.getString(R.string.cid), gv.CateID);
        // pure_ver comes only from res/raw/cfg_data
        assertEquals("Y", gv.mConfigManager.get(ConfigManager.ConfigKey.pure_ver, ""));
        assertTrue(gv.objPromoMgr.isPureVer());
        // The sound is requested first and its load is reported afterwards, so the check passes
        // only if the press sound is played once the pool reports the resource loaded.
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        shadowOf(gv.mSoundManager.mSoundPool3).notifyResourceLoaded(R.raw.press_button, true);
        assertTrue(shadowOf(gv.mSoundManager.mSoundPool3).wasResourcePlayed(R.raw.press_button));
    }

    /**
     * AssetManager.open throws IOException for a missing path, which fails the test; close
     * releases the stream straight away.
     */
    void assertAsset(String path) throws Exception {
        gv.getAssets().open(path).close();
    }

    @Test
    public void everyCardsImageAndSpeechPathIsAnAsset() throws Exception {
        gv.Cards_Data_Array_ResId = R.array.cards_data_s02;
        String[] data = gv.objAppData.GetDataArray();
        assertEquals(26, gv.objAppData.getTotalCardsCount(data));
        for (int i = 0; i < 26; i++) {
            // ab runs from 0 to 3 to cover all four flag combinations: 0 leaves both flags false,
            // 1 sets only AB, 2 sets only BS, and 3 sets both.
            for (int ab = 0; ab < 4; ab++) {
                AppManager.isClickBtnAB = ab % 2 == 1;
                AppManager.isClickBtnBS = ab / 2 == 1;
                assertAsset(AppManager.getCardImagePath(gv, gv.CateID, AppManager.getCardId(gv, i)));
            }
            assertAsset(AppManager.getCardSpeechPath(gv, gv.CateID, i));
            // The path built by AppManager must equal the speech1 path read from the pack's data
            // array for the same card index.
            assertEquals(AppManager.getCardSpeechPath(gv, gv.CateID, i), gv.objAppData.getSpeech1FilePath(data, i));
            // Each card has word pictures at indices 0, 1 and 2, chosen through the static
            // curCardWordImgIdx.
            for (int w = 0; w < 3; w++) {
                AppManager.curCardWordImgIdx = w;
                String word = AppManager.getCardWordText(gv, i, true);
                assertAsset(AppManager.getCardWordImagePath(gv, gv.CateID, word));
                assertAsset(AppManager.getCardWordSpeechPath(gv, gv.CateID, word));
            }
        }
        // These AppManager fields are static, so they are set back to false and 0 to keep the last
        // combination from reaching later tests in the same run.
        AppManager.isClickBtnAB = AppManager.isClickBtnBS = false;
        AppManager.curCardWordImgIdx = 0;
    }

    @Test
    public void randomArrayIsDistinctWithMustFirst() {
        for (int round = 0; round < 20; round++) {
            // Asks for 4 values in 0..25 with 7 forced to the front; the check runs 20 rounds
            // because the other three values are random.
            Integer[] a = MyTools.GetRandomArray(0, 25, 4, 7);
            assertEquals(4, a.length);
            assertEquals(7, (int) a[0]);
            assertEquals(4, new HashSet<>(Arrays.asList(a)).size());
            for (int v : a) assertTrue(v >= 0 && v <= 25);
        }
    }

    @Test
    public void configLinesSplitAtFirstSeparatorAndSkipComments() {
        Hashtable<String, String> ht = MyTools.ConvertToHashTable(
                new String[]{"/*ini*/", "-- note", "* star", "url=http://h/?a=b", "", "k = v"}, "=", "/-*", null);
        assertEquals(2, ht.size());
        assertEquals("http://h/?a=b", ht.get("url"));
        assertEquals("v", ht.get("k"));
    }

    @Test
    public void savedRemoteConfigMergesOverTheBundledOne() {
        // latest_ver is set to the app's own version string, so the merged config counts as the
        // latest version. "Y^" then yields the part after "^", which is empty.
        gv.myDB.putString(Constants.PREF_KEY_REMOTE_CONFIG_DATA,
                "latest_ver=" + MyTools.GetAppVerStr(gv) + "\nshow_myapps_flag=Y\nrate_card_flag=Y^\n");
        ConfigManager cm = new ConfigManager(gv, "", "", "");
        // pure_ver is absent from the saved text, so its "Y" comes from the bundled config.
        assertEquals("Y", cm.get(ConfigManager.ConfigKey.pure_ver, ""));
        assertEquals("Y", cm.get(ConfigManager.ConfigKey.show_myapps_flag, ""));
        // "a^b" on the latest version gives b, here empty
        assertTrue(cm.isLatestVer);
        assertEquals("", cm.get(ConfigManager.ConfigKey.rate_card_flag, "-"));
    }

    @Test
    public void storedListIsNeverNull() {
        // A key that was never written returns an empty list, not null.
        assertTrue(gv.myDB.getListInt("none").isEmpty());
    }
}
