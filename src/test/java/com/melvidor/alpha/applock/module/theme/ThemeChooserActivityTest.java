/*
 * Drives theme picking from end to end. click goes from MainActivity's theme item to a chooser
 * row, which opens ThemePreviewActivity. pick builds the create or change screen the preview
 * starts for a result, and confirm hands that screen's result code back to the preview. launch
 * runs SplashActivity and builds whatever it starts, to check the chosen PIN theme, the return to
 * a pattern theme and the chosen wallpaper. The preview field is shared, so confirm must follow
 * its pick.
 */
package com.melvidor.alpha.applock.module.theme;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.melvidor.alpha.applock.*;
import com.melvidor.alpha.applock.module.main.MainActivity;
import com.melvidor.alpha.applock.module.pattern.*;
import com.melvidor.alpha.applock.module.pin.PinSelfUnlockActivity;
import com.melvidor.alpha.applock.module.splash.SplashActivity;
import com.melvidor.alpha.applock.util.*;
import com.melvidor.alpha.applock.widget.LockPatternView.Cell;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeChooserActivityTest {
    /**
     * These are cells 0, 3, 6, 7, the same L used by the pattern screen test.
     */
    private static final List<Cell> L = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1));
    private final Application app = RuntimeEnvironment.getApplication();
    private ThemePreviewActivity preview;

    /** What creating the first pattern leaves. */
    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        GestureStore.getInstance(app).save(L);
        PreferenceHelper.putBoolean("is_lock", false);
    }

    @Test
    public void pinThemeLocksTheAppWithThatPinPatternThemeSwitchesBack() throws Exception {
        // Row 3 of the PIN themes opens a create screen. Backing out returns its result to the
        // preview, which finishes without storing theme_pin.
        Activity create = pick(R.id.rv_pin_themes, 3);
        create.onBackPressed();
        confirm(create);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("theme_pin"));

        create = pick(R.id.rv_pin_themes, 3);
        // The new PIN 3691 is typed twice, once to enter it and once to confirm it.
        type(create, "36913691");
        confirm(create);
        // The PIN self-unlock screen accepts 3691, and the last key pressed shows that theme's
        // text colour.
        assertEquals(0xFF3F51B5, type((PinSelfUnlockActivity) launch(), "3691").getCurrentTextColor());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // A pattern theme opens ChangePatternActivity, where drawing L twice sets the pattern and
        // confirms it.
        ChangePatternActivity change = (ChangePatternActivity) pick(R.id.rv_pattern_themes, 1);
        change.onPatternDetected(L);
        change.onPatternDetected(L);
        confirm(change);
        ((PatternSelfUnlockActivity) launch()).onPatternDetected(L);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void chosenWallpaperIsTheLockScreensBackground() throws Exception {
        // Row 1 is the second wallpaper, whose asset is wallpaper_2.png.
        Activity wallpaper = start(click(R.id.rv_wallpapers, 1));
        wallpaper.findViewById(R.id.btn_set_wallpaper).performClick();
        assertTrue(wallpaper.isFinishing());
        Bitmap chosen = BitmapFactory.decodeStream(app.getAssets().open("wallpaper/wallpaper_2.png"));
        // The pattern and PIN self-unlock screens must both show the chosen wallpaper as their
        // background.
        for (boolean pin : new boolean[]{false, true}) {
            PreferenceHelper.putBoolean("use_pin", pin);
            ImageView background = launch().findViewById(R.id.iv_theme);
            assertTrue(chosen.sameAs(((BitmapDrawable) background.getDrawable()).getBitmap()));
        }
    }

    private Intent click(int list, int row) {
        // Each call builds a fresh MainActivity and follows its theme item into the chooser.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.nav_theme).performClick();
        ThemeChooserActivity chooser = Robolectric.buildActivity(ThemeChooserActivity.class, next()).setup().get();
        // Lets the lists lay out rows; findViewHolderForAdapterPosition gives null for a row
        // without a bound holder, and the next line would then throw.
        idleMainLooper();
        RecyclerView rows = chooser.findViewById(list);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_theme_lock).performClick();
        return next();
    }

    private Activity pick(int list, int row) throws Exception {
        preview = Robolectric.buildActivity(ThemePreviewActivity.class, click(list, row)).setup().get();
        // peek leaves the for-result record in place, so confirm can read the same intent again.
        return start(shadowOf(preview).peekNextStartedActivityForResult().intent);
    }

    private void confirm(Activity create) {
        // Passes the create screen's result code to the preview unchanged, with no data.
        shadowOf(preview).receiveResult(shadowOf(preview).peekNextStartedActivityForResult().intent,
                shadowOf(create).getResultCode(), null);
        assertTrue(preview.isFinishing());
    }

    private Activity launch() throws Exception {
        // The returned screen is whatever the splash starts next.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return start(next());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // A raw Class is used because the activity class is known only at run time from the
        // intent's component.
        return (Activity) Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static TextView type(Activity screen, String digits) {
        ArrayList<View> keys = new ArrayList<>();
        for (char digit : digits.toCharArray()) {
            // findViewsWithText appends to the list, so it is cleared for each digit; after the
            // loop it holds the last digit's matches.
            keys.clear();
            screen.findViewById(R.id.dialpad_view).findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
        return (TextView) keys.get(0);
    }
}
