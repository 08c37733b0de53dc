/*
 * Holds the app's shared drawing resources in static fields: bitmaps scaled from
 * MainActivity.originalHeight, a letter-button map, numbered buttons, two typefaces, a colour
 * palette and layout gaps. load has to run before loadBitmaps. It computes the base sizes,
 * including buttonSize, and panelTop. It also fixes the asset folder, picks the palette from
 * MainActivity.blackNavigationBar, and loads the title, logos and fonts. loadBitmaps then derives
 * the icon sizes, several of them from buttonSize, and fills the remaining fields through
 * BitmapLoader. Callers read the public fields directly once both calls have run, and the same
 * flag passed for colour inversion keeps icons and palette in step.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract and made only of static members, so it acts as a global store and is never
 * used as an object.
 */
public abstract class GameBitmaps {

    /**
     * Each public bitmap stays null until the load step that assigns it succeeds; a later failed
     * load leaves the earlier value in place.
     */
    public static Bitmap gameTitle, logoSmall, logoLarge, lettersRight, lettersLeft;
    public static Bitmap play, leaderboard, rewards, medal, lockedLevel, openedLevel, completedLevel1, completedLevel2, completedLevel3;
    public static Bitmap dictionary, helpSmall, helpLarge, disableAds, shop, check, close;
    public static Bitmap noIdeas, noIdeasWithHat, noIdeasSmall;
    public static Bitmap hintsAccelerator, hintsAcceleratorWithHat, hintsAcceleratorSmall;
    public static Bitmap itemInfo, shopItemBorder;
    public static Bitmap disableAdsSmall, levelsUnlock;
    public static Bitmap star;
    public static Bitmap starBorder1, starBorder2, starBorder3; //different types of star borders
    public static Bitmap badge;
    public static Bitmap levelBorder1, levelBorder2, levelBorder3; //different types of level control border
    public static Bitmap pageUnselected, pageSelected;
    /**
     * Filled by loadBitmaps. When MainActivity.blackNavigationBar is set, each icon is drawn from
     * the matching pageActive image; otherwise it is loaded from its own file.
     */
    public static Bitmap[] pageIcons = new Bitmap[3];
    public static Bitmap[] pageActive = new Bitmap[3];
    /**
     * Raw map keyed by each one-letter string from the alphabet array in loadBitmaps, which has 33
     * entries. Each value is its own mutable copy of the letter-button base with that letter drawn
     * on it.
     */
    public static Map charBitmaps = new HashMap(33); //all Russian characters
    /**
     * Indices 1 to 12 hold the small base button with that number drawn on it.
     */
    public static Bitmap[] buttonBitmaps = new Bitmap[13]; //0 index means arrow up
    public static Bitmap clear, ok;
    /**
     * The snowflakes and the stars below are both loaded at snowflakeSize.
     */
    public static Bitmap[] snowflakes = new Bitmap[4];
    public static Bitmap[] stars = new Bitmap[2];
    /**
     * These settings icons, like keepScreenOn, singlePageMode, darkMode and faq, are loaded at
     * iconSize; arrowDown, headerSettings and back use smallButtonSize.
     */
    public static Bitmap vibro, music, sound, save, privacyPolicy, resetProgress, arrowDown;
    public static Bitmap headerSettings, back;
    public static Bitmap christmasBalls;
    public static Bitmap keepScreenOn, singlePageMode, darkMode, faq;
    public static Bitmap settings;
    /**
     * Created at the end of load from the font folder of the assets.
     */
    public static Typeface buttonsFont, gameFont;
    /**
     * Assigned only by setColors during load; the dark and light branches each set all twelve.
     */
    public static int accentColor, backgroundColor, overlayColor, secondaryTextColor, dimColor, highlightColor,
            textColor, panelColor, buttonBackground, blackColor, hintColor, borderColor;
    public static int mediumGap;
    public static int tinyGap;
    /**
     * Stays 0 until computePanelTop runs inside load.
     */
    public static int panelTop = 0;
    /**
     * Computed in computeIconSizes and public because it is read outside this class.
     */
    public static int snowflakeSize;
    /** Top right corner of the shop panel, where its close button sits. */
    public static int shopCloseX, shopCloseY;
    /**
     * logoSmallSize, titleSize, lettersSize, logoLargeSize and buttonSize come from
     * computeBaseSizes in load. The others come from computeIconSizes in loadBitmaps, five of them
     * as fractions of buttonSize.
     */
    private static int smallButtonSize, buttonSize, iconSize, levelSize, logoSmallSize, pageDotSize,
            pageSize, smallIconSize, medalSize, playSize, logoLargeSize,
            titleSize, lettersSize, settingsSize, starSize, shopBorderSize,
            itemInfoSize, badgeSize;
    /**
     * Set by setupAssets and passed to every BitmapLoader call; before that they are false and
     * null.
     */
    private static boolean useAssetFolder;
    private static String assetFolder;

    /**
     * The context is not used; the folder name and flag are fixed.
     */
    private static void setupAssets(Context context) {
        assetFolder = "game";
        useAssetFolder = true;
    }

    /**
     * Worked at originalHeight 1080 with buttonSize 144: iconSize 120, playSize 127, levelSize
     * 180, pageSize 108, smallButtonSize 86, smallIconSize 100, itemInfoSize 57, badgeSize 72,
     * shopBorderSize 432, tinyGap 13 and mediumGap 54. Integer division and the int casts
     * truncate, so 1080/80 gives 13, not 13.5. smallButtonSize, shopBorderSize, smallIconSize,
     * itemInfoSize and badgeSize read buttonSize, so they come out 0 if computeBaseSizes has not
     * run.
     */
    private static void computeIconSizes() {
        iconSize = MainActivity.originalHeight / 9;
        playSize = (int) (MainActivity.originalHeight / 8.5f);
        medalSize = MainActivity.originalHeight / 13;
        levelSize = MainActivity.originalHeight / 6;
        pageDotSize = MainActivity.originalHeight / 12;
        pageSize = MainActivity.originalHeight / 10;
        snowflakeSize = MainActivity.originalHeight / 10;
        settingsSize = (int) (iconSize * 1.05f);
        smallButtonSize = (int) (buttonSize * 0.6);
        starSize = MainActivity.originalHeight / 25;
        shopBorderSize = buttonSize * 3;
        smallIconSize = (int) (buttonSize * 0.7);
        itemInfoSize = (int) (buttonSize * 0.4);
        badgeSize = (int) (buttonSize * 0.5);
        tinyGap = MainActivity.originalHeight / 80;
        mediumGap = MainActivity.originalHeight / 20;
    }

    /**
     * At originalHeight 1080 this gives logoSmallSize 154, titleSize 240, lettersSize 540,
     * logoLargeSize 308 and buttonSize 144, each truncated toward zero.
     */
    private static void computeBaseSizes() {
        logoSmallSize = MainActivity.originalHeight / 7;
        titleSize = (int) (MainActivity.originalHeight / 4.5f);
        lettersSize = MainActivity.originalHeight / 2;
        logoLargeSize = (int) (MainActivity.originalHeight / 3.5f);
        buttonSize = (int) (MainActivity.originalHeight / 7.5f);
    }

    /**
     * The two truncated terms cancel exactly, since (int)(b*2.5) equals 2b plus (int)(b/2.0). The
     * result is therefore always the height minus twice buttonSize: at 1080 and 144, 1080 - 360 +
     * 72 = 792. This must follow computeBaseSizes, or buttonSize is 0 and panelTop equals the full
     * height.
     */
    private static void computePanelTop() {
        panelTop = MainActivity.originalHeight - (int) (buttonSize * 2.5) + (int) (buttonSize / 2.0);
    }

    /**
     * Passes the folder settings from setupAssets and false for the flag after the size; callers
     * give the target height as the size.
     */
    private static Bitmap loadBitmap(AssetManager assetManager, String fileName, int height,
                                     boolean invertColorsIfInDarkMode) throws IOException {
        return BitmapLoader.loadBitmap(assetManager, useAssetFolder, assetFolder, null, fileName, height,
                false, invertColorsIfInDarkMode);
    }

    /**
     * The same BitmapLoader call as loadBitmap, except that the flag after the size is true;
     * callers pass a width here.
     */
    private static Bitmap loadBitmapByWidth(AssetManager assetManager, String fileName, int width,
                                            boolean invertColorsIfInDarkMode)
            throws IOException {
        return BitmapLoader.loadBitmap(assetManager, useAssetFolder, assetFolder, null, fileName, width,
                true, invertColorsIfInDarkMode);
    }

    /**
     * backgroundColor gets its light value before the branch because the dark branch copies it
     * into highlightColor before replacing it. In the dark branch textColor and buttonBackground
     * both equal panelColor. The light branch reads R.color.dark_blue for accentColor and reuses
     * it as highlightColor.
     */
    private static void setColors(MainActivity mainActivity) {
        Resources r = mainActivity.getResources();
        backgroundColor = Color.rgb(242, 242, 242);
        if (MainActivity.blackNavigationBar) {
            panelColor = Color.rgb(53, 54, 58);
            accentColor = Color.WHITE;
            blackColor = Color.WHITE;
            textColor = panelColor;
            secondaryTextColor = Color.rgb(166, 166, 166);
            borderColor = Color.rgb(166, 166, 166);
            dimColor = Color.rgb(32, 33, 36);
            highlightColor = backgroundColor;
            // The screens' background turns dark; highlightColor keeps the light one.
            backgroundColor = dimColor;
            overlayColor = Color.rgb(32, 33, 36);
            hintColor = Color.WHITE;
            buttonBackground = panelColor;
        } else {
            panelColor = Color.WHITE;
            accentColor = r.getColor(R.color.dark_blue);
            blackColor = Color.BLACK;
            textColor = Color.WHITE;
            secondaryTextColor = Color.BLACK;
            borderColor = Color.rgb(60, 60, 60);
            dimColor = Color.WHITE;
            highlightColor = accentColor;
            overlayColor = Color.WHITE;
            hintColor = Color.parseColor("#ac28248d");
            buttonBackground = Color.WHITE;
        }
    }

    /**
     * Scales the title to titleSize. If the scaled value would reach the width limit, it loads
     * through loadBitmapByWidth at the limit instead. On IOException gameTitle keeps its previous
     * value, which is null on the first run.
     */
    private static void loadTitle(AssetManager assetManager) {
        try {
            // Projected width at titleSize: the height times the ratio that BitmapLoader reads for
            // the title file.
            int titleWidth = (int) (titleSize *
                    BitmapLoader.getAspectRatio(assetManager, assetFolder, "game_title.png"));
            // The limit is the screen width less half of logoSmallSize, which comes from
            // computeBaseSizes.
            int halfLogoMaxWidth = (int) (MainActivity.originalWidth - logoSmallSize * 0.5);
            // The comparison is strict, so a value equal to the limit also takes the by-width
            // branch. Example: titleSize 400 with a ratio of 3 gives 1200, which is not below 951,
            // so the title loads by width at 951.
            if (titleWidth < halfLogoMaxWidth) {
                gameTitle = GameBitmaps.loadBitmap(assetManager, "game_title.png", titleSize,
                        MainActivity.blackNavigationBar);
            } else {
                gameTitle = GameBitmaps.loadBitmapByWidth(assetManager, "game_title.png",
                        halfLogoMaxWidth, MainActivity.blackNavigationBar);
            }
        } catch (IOException ioException) {
            FirebaseHelper.logError(ioException);
        }
    }

    /**
     * Every load runs inside one try, so the first IOException skips all later assignments; those
     * fields keep their earlier values and the exception is only logged. Icon sizes are recomputed
     * here, but buttonSize, logoSmallSize and the folder settings come from an earlier load call.
     */
    public static void loadBitmaps(MainActivity mainActivity) {
        computeIconSizes();
        AssetManager assetManager = mainActivity.getAssets();
        // Sends a status message through the activity before the long run of bitmap loads.
        mainActivity.sendScreenMessage("\u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0440\u0435\u0441\u0443\u0440\u0441\u043e\u0432...");
        try {
            settings = GameBitmaps.loadBitmap(assetManager, "settings.png", settingsSize,
                    MainActivity.blackNavigationBar);
            // The same file as logoLarge in load, here at logoSmallSize and never colour-inverted.
            logoSmall = GameBitmaps.loadBitmap(assetManager, "eldenia_big2.png",
                    logoSmallSize, false);
            play = GameBitmaps.loadBitmap(assetManager, "play4.png", playSize, MainActivity.blackNavigationBar);
            leaderboard = GameBitmaps.loadBitmap(assetManager, "leaderboard4.png", playSize,
                    MainActivity.blackNavigationBar);
            rewards = GameBitmaps.loadBitmap(assetManager, "rewards2.png", playSize,
                    MainActivity.blackNavigationBar);
            music = GameBitmaps.loadBitmap(assetManager, "music.png", iconSize, MainActivity.blackNavigationBar);
            sound = GameBitmaps.loadBitmap(assetManager, "sound.png", iconSize, MainActivity.blackNavigationBar);
            vibro = GameBitmaps.loadBitmap(assetManager, "vibro.png", iconSize, MainActivity.blackNavigationBar);
            keepScreenOn = GameBitmaps.loadBitmap(assetManager, "keep_screen_on.png",
                    iconSize, MainActivity.blackNavigationBar);
            singlePageMode = GameBitmaps.loadBitmap(assetManager, "single_page_mode.png", iconSize,
                    MainActivity.blackNavigationBar);
            darkMode = GameBitmaps.loadBitmap(assetManager, "dark_mode.png", iconSize,
                    MainActivity.blackNavigationBar);
            privacyPolicy = GameBitmaps.loadBitmap(assetManager, "privacy_policy.png", iconSize,
                    MainActivity.blackNavigationBar);
            save = GameBitmaps.loadBitmap(assetManager, "save.png", iconSize,
                    MainActivity.blackNavigationBar);
            resetProgress = GameBitmaps.loadBitmap(assetManager, "reset_progress.png", iconSize,
                    MainActivity.blackNavigationBar);
            faq = GameBitmaps.loadBitmap(assetManager, "faq.png", iconSize,
                    MainActivity.blackNavigationBar);
            medal = GameBitmaps.loadBitmap(assetManager, "medal.png", medalSize, MainActivity.blackNavigationBar);
            lockedLevel = GameBitmaps.loadBitmap(assetManager, "locked_level.png", levelSize,
                    MainActivity.blackNavigationBar);
            openedLevel = GameBitmaps.loadBitmap(assetManager, "opened_level.png", levelSize,
                    MainActivity.blackNavigationBar);
            completedLevel1 = GameBitmaps.loadBitmap(assetManager, "completed_level1.png",
                    levelSize, MainActivity.blackNavigationBar);
            completedLevel2 = GameBitmaps.loadBitmap(assetManager, "completed_level2.png",
                    levelSize, MainActivity.blackNavigationBar);
            completedLevel3 = GameBitmaps.loadBitmap(assetManager, "completed_level3.png",
                    levelSize, MainActivity.blackNavigationBar);
            pageUnselected = GameBitmaps.loadBitmap(assetManager, "page_unselected2.png",
                    pageDotSize, MainActivity.blackNavigationBar);
            pageSelected = GameBitmaps.loadBitmap(assetManager, "page_selected2.png", pageDotSize,
                    MainActivity.blackNavigationBar);
            // clear and ok pass false, so they keep their colours whatever
            // MainActivity.blackNavigationBar is.
            clear = GameBitmaps.loadBitmap(assetManager, "clear.png", buttonSize, false);
            ok = GameBitmaps.loadBitmap(assetManager, "ok.png", buttonSize, false);
            // One base image is shared by all letters. Each letter draws on its own mutable copy
            // (copy with true), so the base and the other letters stay untouched.
            Bitmap charButtonBitmap = GameBitmaps.loadBitmap(assetManager, "char_button_base.png",
                    buttonSize, MainActivity.blackNavigationBar);
            // The array order only sets the insertion order; HashMap keeps no order, and lookups
            // go by the letter string.
            String[] russianAlphabet = new String[]{"\u0410", "\u0411", "\u0412", "\u0413", "\u0414", "\u0415", "\u0401",
                    "\u0416", "\u0417", "\u0418", "\u0419", "\u041a", "\u041b", "\u041c", "\u041d", "\u041e", "\u041f",
                    "\u0420", "\u0421", "\u0422", "\u0423", "\u0424", "\u0425", "\u0426", "\u0427", "\u0428",
                    "\u0429", "\u042b", "\u042d", "\u042e", "\u042f", "\u042c", "\u042a"};
            for (int i = 0; i < russianAlphabet.length; i++) {
                String letter = russianAlphabet[i];
                Bitmap letterButton = BitmapLoader.drawOutlinedText(charButtonBitmap
                        .copy(charButtonBitmap.getConfig(), true), letter, true, false);
                charBitmaps.put(letter, letterButton);
            }
            // The same base file, reloaded at smallButtonSize for the numbered buttons rather than
            // scaled from charButtonBitmap.
            Bitmap buttonBitmap = GameBitmaps.loadBitmap(assetManager, "char_button_base.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            buttonBitmaps[0] = GameBitmaps.loadBitmap(assetManager, "arrow_up.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            // Fills indices 1 to 12 with String.valueOf(i) drawn on fresh copies; the last
            // drawOutlinedText flag is true here, where the letter buttons pass false.
            for (int i = 1; i <= 12; i++) {
                buttonBitmaps[i] = BitmapLoader.drawOutlinedText(buttonBitmap
                        .copy(buttonBitmap.getConfig(), true), String.valueOf(i), true, true);
            }
            // help.png is loaded twice, at buttonSize here and at smallButtonSize for helpSmall,
            // just as disable_ads.png and no_ideas.png are loaded at two sizes.
            helpLarge = GameBitmaps.loadBitmap(assetManager, "help.png", buttonSize,
                    MainActivity.blackNavigationBar);
            pageActive[0] = GameBitmaps.loadBitmap(assetManager, "page1_active.png", pageSize,
                    MainActivity.blackNavigationBar);
            pageActive[1] = GameBitmaps.loadBitmap(assetManager, "page2_active.png", pageSize,
                    MainActivity.blackNavigationBar);
            pageActive[2] = GameBitmaps.loadBitmap(assetManager, "page3_active.png", pageSize,
                    MainActivity.blackNavigationBar);
            snowflakes[0] = GameBitmaps.loadBitmap(assetManager, "snowflake_1.png",
                    snowflakeSize, MainActivity.blackNavigationBar);
            snowflakes[1] = GameBitmaps.loadBitmap(assetManager, "snowflake_2.png",
                    snowflakeSize, MainActivity.blackNavigationBar);
            snowflakes[2] = GameBitmaps.loadBitmap(assetManager, "snowflake_3.png",
                    snowflakeSize, MainActivity.blackNavigationBar);
            snowflakes[3] = GameBitmaps.loadBitmap(assetManager, "snowflake_4.png",
                    snowflakeSize, MainActivity.blackNavigationBar);
            stars[0] = GameBitmaps.loadBitmap(assetManager, "star_1.png",
                    snowflakeSize, MainActivity.blackNavigationBar);
            stars[1] = GameBitmaps.loadBitmap(assetManager, "star_2.png",
                    snowflakeSize, MainActivity.blackNavigationBar);
            levelBorder1 = GameBitmaps.loadBitmap(assetManager, "level_control_border1.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            levelBorder2 = GameBitmaps.loadBitmap(assetManager, "level_control_border2.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            levelBorder3 = GameBitmaps.loadBitmap(assetManager, "level_control_border3.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            shop = GameBitmaps.loadBitmap(assetManager, "shop.png", smallButtonSize,
                    MainActivity.blackNavigationBar);
            helpSmall = GameBitmaps.loadBitmap(assetManager, "help.png", smallButtonSize,
                    MainActivity.blackNavigationBar);
            dictionary = GameBitmaps.loadBitmap(assetManager, "dictionary.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            headerSettings = GameBitmaps.loadBitmap(assetManager, "header_settings.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            back = GameBitmaps.loadBitmap(assetManager, "back.png", smallButtonSize,
                    MainActivity.blackNavigationBar);
            arrowDown = GameBitmaps.loadBitmap(assetManager, "arrow_down.png", smallButtonSize,
                    MainActivity.blackNavigationBar);
            star = GameBitmaps.loadBitmap(assetManager, "star.png", starSize,
                    MainActivity.blackNavigationBar);
            starBorder3 = GameBitmaps.loadBitmap(assetManager, "star_border3.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            starBorder2 = GameBitmaps.loadBitmap(assetManager, "star_border2.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            starBorder1 = GameBitmaps.loadBitmap(assetManager, "star_border1.png",
                    smallButtonSize, MainActivity.blackNavigationBar);
            levelsUnlock = GameBitmaps.loadBitmap(assetManager, "levels_unlock.png",
                    buttonSize, MainActivity.blackNavigationBar);
            disableAds = GameBitmaps.loadBitmap(assetManager, "disable_ads.png",
                    buttonSize, MainActivity.blackNavigationBar);
            disableAdsSmall = GameBitmaps.loadBitmap(assetManager, "disable_ads.png",
                    smallIconSize, MainActivity.blackNavigationBar);
            // The flag-specific variants come from separate files, and all of them except
            // item_info_dark_mode pass false for inversion.
            if (MainActivity.blackNavigationBar) {
                itemInfo = GameBitmaps.loadBitmap(assetManager, "item_info_dark_mode.png",
                        itemInfoSize, true);
                shopItemBorder = GameBitmaps.loadBitmap(assetManager, "shop_item_border_dark_mode.png",
                        shopBorderSize, false);
                check = GameBitmaps.loadBitmap(assetManager, "check_dark_mode.png",
                        smallButtonSize, false);
                close = GameBitmaps.loadBitmap(assetManager, "close_dark_mode.png", smallButtonSize, false);
                // pageActive was loaded above, so each icon is a new ARGB_8888 bitmap of the same
                // size with the active image drawn through PaintHolder.inactivePagePaint, instead
                // of a file.
                for (int i = 0; i < pageActive.length; i++) {
                    Bitmap bitmap = Bitmap.createBitmap(pageActive[i].getWidth(), pageActive[i].getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(pageActive[i], 0, 0, PaintHolder.inactivePagePaint);
                    pageIcons[i] =bitmap;
                }
            } else {
                itemInfo = GameBitmaps.loadBitmap(assetManager, "item_info.png",
                        itemInfoSize, false);
                shopItemBorder = GameBitmaps.loadBitmap(assetManager, "shop_item_border.png",
                        shopBorderSize, false);
                check = GameBitmaps.loadBitmap(assetManager, "check.png", smallButtonSize, false);
                close = GameBitmaps.loadBitmap(assetManager, "close.png", smallButtonSize, false);
                pageIcons[0] = GameBitmaps.loadBitmap(assetManager, "page1.png", pageSize, false);
                pageIcons[1] = GameBitmaps.loadBitmap(assetManager, "page2.png", pageSize, false);
                pageIcons[2] = GameBitmaps.loadBitmap(assetManager, "page3.png", pageSize, false);
            }
            // Needs close from either branch above. Example: originalWidth 1920, close 86 px wide
            // and tinyGap 13 give shopCloseX 1821 and shopCloseY 13.
            shopCloseX = MainActivity.originalWidth - close.getWidth() - tinyGap;
            shopCloseY = tinyGap;
            badge = GameBitmaps.loadBitmap(assetManager, "badge.png", badgeSize, false);
            hintsAccelerator = GameBitmaps.loadBitmap(assetManager, "hints_accelerator.png",
                    buttonSize, MainActivity.blackNavigationBar);
            hintsAcceleratorSmall = GameBitmaps.loadBitmap(assetManager, "hints_accelerator.png",
                    smallIconSize, MainActivity.blackNavigationBar);
            // The hat variants are fitted to buttonSize by width, while the plain versions below
            // use buttonSize as a height.
            hintsAcceleratorWithHat = GameBitmaps.loadBitmapByWidth(assetManager,
                    "hints_accelerator_with_hat.png", buttonSize, MainActivity.blackNavigationBar);
            noIdeasWithHat = GameBitmaps.loadBitmapByWidth(assetManager,
                    "no_ideas_with_hat.png", buttonSize, MainActivity.blackNavigationBar);
            noIdeas = GameBitmaps.loadBitmap(assetManager,
                    "no_ideas.png", buttonSize, MainActivity.blackNavigationBar);
            noIdeasSmall = GameBitmaps.loadBitmap(assetManager,
                    "no_ideas.png", smallIconSize, MainActivity.blackNavigationBar);
        } catch (IOException ioException) {
            FirebaseHelper.logError(ioException);
        }
    }

    /**
     * The order matters. computeBaseSizes must come before computePanelTop, which reads
     * buttonSize, and setupAssets before any bitmap load, which passes assetFolder. loadTitle must
     * also precede christmasBalls, whose width is taken from gameTitle.
     */
    public static void load(MainActivity mainActivity) {
        AssetManager assetManager = mainActivity.getAssets();
        computeBaseSizes();
        computePanelTop();
        setupAssets(mainActivity);
        setColors(mainActivity);
        // loadTitle catches its own IOException, so a title failure does not skip the logo and the
        // letter images below.
        try {
            loadTitle(assetManager);
            logoLarge = GameBitmaps.loadBitmap(assetManager, "eldenia_big2.png", logoLargeSize, false);
            lettersLeft = GameBitmaps.loadBitmap(assetManager, "letters_left.png",
                    lettersSize, MainActivity.blackNavigationBar);
            lettersRight = GameBitmaps.loadBitmap(assetManager, "letters_right.png",
                    lettersSize, MainActivity.blackNavigationBar);
            // christmasBalls is loaded only when ActivityHelper.isDateInRange(12, 14, 1, 8)
            // returns true; otherwise it keeps its earlier value, null on the first run.
            if (ActivityHelper.isDateInRange(12, 14, 1, 8))
                christmasBalls = GameBitmaps.loadBitmapByWidth(assetManager,
                        "christmas_balls_5.png", gameTitle.getWidth(), false);
        } catch (IOException ioException) {
            FirebaseHelper.logError(ioException);
        }
        // The fonts load outside the try, so they are set even when a bitmap load failed.
        gameFont = Typeface.createFromAsset(assetManager, "font/GameFont.ttf");
        buttonsFont = Typeface.createFromAsset(assetManager, "font/ButtonsFont.ttf");
    }

}
