/*
 * Starts the app the way Android does: it finds the launcher activity declared in the manifest,
 * builds it and checks the main menu, then draws its screen to target/main_screen.png.
 * clickAndGetStarted, shared by the other tests, clicks a view and returns the intent that the
 * click started. Each main-menu button is checked for the screen it starts and its extras, and
 * Back shows a quit dialog whose answer decides whether the menu closes.
 */
package abc.kids.edu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import my.card.lib.app.GlobalVariable;

/**
 * The start (README): the Application and the launcher from the manifest, as Android starts them;
 * saves the main screen to target/main_screen.png. Then the main menu's buttons and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Queries the package manager for MAIN/LAUNCHER activities in this package, requires exactly
     * one, loads it by class name and builds it with the launch intent. The cast fails if the
     * launcher is not Main_A.
     */
    static Main_A startMain() throws Exception {
        GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(gv.getPackageName());
        List<ResolveInfo> found = gv.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return (Main_A) Robolectric.buildActivity(cls, launch).setup().get();
    }

    @Test
    public void launcherFromManifestShowsMainMenu() throws Exception {
        Main_A main = startMain();
        // Starting the main screen selects the cards_data_s02 pack.
        assertEquals(R.array.cards_data_s02, main.gv.Cards_Data_Array_ResId);

        View root = main.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, and native graphics mode makes draw
        // produce real pixels for the PNG.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The folder is created relative to the working directory if it is missing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main_screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the work the click posted, then removes and returns the next recorded started intent,
     * or null if none was started. Because each call removes one intent, successive calls see each
     * button's own start.
     */
    static Intent clickAndGetStarted(Activity act, int id) {
        act.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void eachMainMenuButtonStartsItsScreen() throws Exception {
        Main_A main = startMain();
        Intent card = clickAndGetStarted(main, R.id.btnCard);
        assertEquals(Card_B1.class.getName(), card.getComponent().getClassName());
        // The card button opens Card_B1 at page 0.
        assertEquals(0, card.getIntExtra("PageNo", -1));

        Intent auto = clickAndGetStarted(main, R.id.ibtnAuto);
        assertEquals(Card_B1.class.getName(), auto.getComponent().getClassName());
        // The auto button opens the same card screen with AutoRun set to "Y".
        assertEquals("Y", auto.getStringExtra("AutoRun"));

        assertEquals(Coll_A1.class.getName(), clickAndGetStarted(main, R.id.btnColl).getComponent().getClassName());
        assertEquals(Quiz_D.class.getName(), clickAndGetStarted(main, R.id.btnQuiz).getComponent().getClassName());
        assertEquals(Game_Main.class.getName(), clickAndGetStarted(main, R.id.btnGame).getComponent().getClassName());
    }

    @Test
    public void backAsksToQuitAndYesFinishes() throws Exception {
        Main_A main = startMain();
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative answer closes the dialog and leaves the menu running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive answer closes the main screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
