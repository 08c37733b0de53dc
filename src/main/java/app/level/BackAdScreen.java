package app.level;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.rules.LevelRules;
import app.ui.GridBoardLayout;
import app.ui.LabelRowView;
import app.ui.LevelBadge;
import app.ui.NoFlingScrollView;
import app.ui.PagingView;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.BillingManager;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;
import com.eldenia.slovaizslovaclassic2.utils.ScorePrefs;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

/**
 * Level selection: one page of 32 level badges (8 by 4) per group, scrolled sideways and chosen
 * with the dots below, a status row with the group's stars, and the shop, settings and dictionary
 * buttons in a column on the right. It is built off the UI thread.
 */
public class BackAdScreen extends MenuScreen {
    private int                group;
    private int                pageWidth;
    private NoFlingScrollView  scrollView;
    private PagingView         pagingView;
    private LabelRowView       statusRow;
    private boolean            opening      = false;

    public BackAdScreen(MainActivity mainActivity, int group) {
        super(mainActivity);
        this.group = group;
    }

    /**
     * Found words in percent of 1935, the count the level screen's 100% achievement uses.
     */
    public static String getPlaythrough(SharedPreferences prefs) {
        return Math.min(100, ScorePrefs.getScore(prefs) * 100 / 1935) + "%";
    }

    /**
     * Level 1, every level once all are bought, or the level after one that has its required
     * words; never past the open groups.
     */
    public static boolean isLevelOpen(int level) {
        if (level > LevelRules.openedGroupsCount * 32) {
            return false;
        }
        return level == 1 || BillingManager.allLevelsOwned
                || LevelsManagerV2.getLevelData(level - 1).isLevelCompleted(LevelRules.getLevelWordsCount(level - 1));
    }

    public GridBoardLayout buildView() {
        GridBoardLayout board = new GridBoardLayout(getActivity(), false);
        int margin = GameBitmaps.mediumGap / 2;
        int badgeWidth = GameBitmaps.lockedLevel.getWidth();
        int badgeHeight = GameBitmaps.lockedLevel.getHeight();
        this.pageWidth = MainActivity.originalWidth - GameBitmaps.shop.getWidth() - margin * 2;
        int stepX = (this.pageWidth - margin * 2 - badgeWidth) / 7;
        int stepY = (int) (badgeHeight * 1.1f);
        int pagesY = margin * 2 + GameBitmaps.star.getHeight();
        int pagesHeight = stepY * 3 + badgeHeight;
        int groups = (LevelsManagerV2.getLevelCount() + 31) / 32;

        this.statusRow = new LabelRowView(getActivity());
        board.addView(this.statusRow);
        ViewUtils.placeView(this.statusRow, this.pageWidth - margin * 2, (int) (GameBitmaps.star.getHeight() * 1.2f), margin, margin);

        LinearLayout pages = new LinearLayout(getActivity());
        for (int g = 0; g < groups; g++) {
            RelativeLayout page = new RelativeLayout(getActivity());
            pages.addView(page, new LinearLayout.LayoutParams(this.pageWidth, pagesHeight));
            for (int i = 0; i < 32 && g * 32 + i < LevelsManagerV2.getLevelCount(); i++) {
                int level = g * 32 + i + 1;
                LevelBadge badge = new LevelBadge(getActivity(), level, isLevelOpen(level), LevelsManagerV2.getLevelData(level).getStars());
                page.addView(badge);
                ViewUtils.placeView(badge, badgeWidth, badgeHeight, margin + (i % 8) * stepX, (i / 8) * stepY);
                ViewUtils.setPressScaleListener(getActivity(), badge, 1.07f, view -> {
                    if (((LevelBadge) view).isActive()) {
                        openLevel(((LevelBadge) view).getLevel());
                    }
                });
            }
        }
        this.scrollView = new NoFlingScrollView(getActivity());
        this.scrollView.setHorizontalScrollBarEnabled(false);
        this.scrollView.addView(pages);
        board.addView(this.scrollView);
        ViewUtils.placeView(this.scrollView, this.pageWidth, pagesHeight, 0, pagesY);
        // Without fling, a drag ends between pages: it snaps to the nearest one.
        this.scrollView.setOnTouchListener((view, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.post(() -> selectGroup(Math.round((float) view.getScrollX() / this.pageWidth)));
            }
            return false;
        });

        this.pagingView = new PagingView(getActivity(), groups, this.group, page -> selectGroup(page));
        board.addView(this.pagingView);
        ViewUtils.placeView(this.pagingView, this.pagingView.getPagingWidth(), this.pagingView.getPagingHeight(),
                (this.pageWidth - this.pagingView.getPagingWidth()) / 2, MainActivity.originalHeight - this.pagingView.getPagingHeight() - margin);
        selectGroup(this.group);
        // Again once the scroll view is laid out, so the scroll is not clamped to 0; a smooth
        // scroll, so that it replaces the one started above instead of leaving it running.
        this.scrollView.post(() -> this.scrollView.smoothScrollTo(this.group * this.pageWidth, 0));

        addButtons(board, false, MainActivity.originalWidth - GameBitmaps.shop.getWidth() - margin, margin);
        addPanelViews(board);
        getActivity().addToastViews(board);
        return board;
    }

    private void selectGroup(int g) {
        this.group = g;
        this.pagingView.selectPage(g);
        this.scrollView.smoothScrollTo(g * this.pageWidth, 0);
        int stars = 0;
        int last = Math.min(g * 32 + 32, LevelsManagerV2.getLevelCount());
        for (int level = g * 32 + 1; level <= last; level++) {
            stars += LevelsManagerV2.getLevelData(level).getStars();
        }
        this.statusRow.setTexts(String.format("УРОВНИ %d-%d ", g * 32 + 1, last), "ПРОЙДЕНО: " + getPlaythrough(SecurePrefs.getPreferences(getActivity())),
                stars + "/" + (last - g * 32) * 3);
    }

    /**
     * Opens the level as LevelChooser does: built off the UI thread, shown on it; this screen is
     * closed.
     */
    private void openLevel(final int level) {
        if (this.opening) {
            return;
        }
        this.opening = true;
        final MainActivity activity = getActivity();
        AsyncTask.execute(() -> {
            final LevelScreen levelScreen = new LevelScreen(activity, level);
            final GridBoardLayout grid = levelScreen.buildScreen();
            activity.runOnUiThread(() -> {
                close();
                activity.setContentView(grid);
                levelScreen.showLevelTitle(true);
                activity.setCurrentScreen(levelScreen);
            });
        });
    }
}
