/*
 * Runs the play screen for one level: a row of letter tiles spelling the main word, an input
 * label, submit, clear, hint and tips buttons, and one or two pages of word slots laid out in
 * columns. The constructor loads the level's data and word lists and, when the merge preference is
 * on, folds the extra words into the main list so only one page exists. buildScreen builds every
 * view and must run before showLevelTitle, which binds the tiles and starts the hint countdown. An
 * accepted word is first checked with isLastRequiredWord, then revealWord persists progress,
 * recomputes stars and unlocks achievements.
 */
package app.level;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.model.DictionaryWordData;
import com.eldenia.slovaizslovaclassic2.model.LevelData;
import com.eldenia.slovaizslovaclassic2.model.LevelWords;
import com.eldenia.slovaizslovaclassic2.utils.GameDictionary;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;
import com.eldenia.slovaizslovaclassic2.utils.AdManager;
import com.eldenia.slovaizslovaclassic2.utils.ActivityHelper;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.LineSplitter;
import com.eldenia.slovaizslovaclassic2.utils.RemoteConfigValues;
import com.eldenia.slovaizslovaclassic2.utils.ScorePrefs;
import com.eldenia.slovaizslovaclassic2.utils.ShareUtils;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;
import com.eldenia.slovaizslovaclassic2.model.WordsOpenedLettersContainer;
import com.eldenia.slovaizslovaclassic2.utils.WordComparator;
import com.eldenia.slovaizslovaclassic2.utils.HintTask;
import com.eldenia.slovaizslovaclassic2.utils.LivesUtils;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePreferences;

import app.dialog.HintDialogs;
import app.dialog.RateDialog;
import app.dialog.ResultDialogs;
import app.dialog.TipsDialog;
import app.rules.LevelRules;
import app.ui.ActionCallback;
import app.ui.BitmapView;
import app.ui.ClickListener;
import app.ui.GridBoardLayout;
import app.ui.LetterLayout;
import app.ui.LevelChooser;
import app.ui.PagingBar;
import app.ui.PageListener;
import app.ui.StarsView;
import app.ui.TextLabel;
import app.ui.TimerView;
import app.ui.TipsBadge;
import app.ui.ToggleImageView;
import app.ui.TooltipView;
import app.ui.WordView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Inherited helpers such as getActivity, showOverlay, addButtons and getButtonsWidth are called
 * unqualified. The reminder TimerTask is the only code here that runs on a Timer thread, and it
 * posts its view work back with runOnUiThread.
 */
public class LevelScreen extends MenuScreen
{
	//Layout
	private int sideMargin;
	/**
	 * Tiles in the order of the main word's letters, rebuilt by addLetterRow. Each tile's tag is
	 * its uppercased letter, and that tag is the text appended to the input.
	 */
	private List letterTiles;
	/**
	 * Y of the input row, set in addLetterRow. buildWordPage subtracts bottomOffset and a top
	 * margin from it to get the height the word columns may fill, so addLetterRow must run before
	 * any page is built.
	 */
	private int availableHeight;
	/**
	 * Y of the first word in every column, saved by buildWordPage so each column restarts from the
	 * same top.
	 */
	private int wordsTop;
	/**
	 * Bottom edge of the back-button row (tinyGap plus the back bitmap height), set in
	 * buildGameField. Word columns start below it.
	 */
	private int bottomOffset;
	/**
	 * Horizontal centre for the stars view, halfway across the gap between the level field's right
	 * edge and the menu buttons.
	 */
	private int starsX;
	private RelativeLayout fieldLayout;
	private BitmapView submitButton;
	private BitmapView clearButton;
	private TimerView hintButton;
	private TipsBadge tipsButton;
	private BitmapView backButton;
	private TextLabel inputView;
	private StarsView starsView;
	private LevelChooser gameField;
	private PagingBar pagingView;
	private TooltipView messageView;
	
	//Data
	private LevelData levelData;
	private LevelWords levelWords;
	/**
	 * Revealed-letter progress for this main word's words, loaded in buildWordPages. It is passed
	 * to every WordView and to the tips overlay, so it must be loaded before a page is built.
	 */
	private List openedLetters;
	/**
	 * Words already shown through the hint button for this level, persisted per level number.
	 * revealWord drops a word from it once that word is opened.
	 */
	private LinkedList hintedWords;
	/**
	 * When on, tapping an unopened word opens the letter-reveal overlay. setTipsEnabled pushes it
	 * to every WordView, and buildWordPage passes it to newly built ones.
	 */
	private boolean tipsMode = false;
	/**
	 * addDictionaryWord appends to both copies, and copyWordLists rebuilds them from a fresh load.
	 */
	private List extraWords;
	private List commonWords;
	/**
	 * Read from preference s79. When true, the extra words are sorted into the main list,
	 * wordPages holds one page, no paging bar is built and the side margin is halved.
	 */
	private boolean wordsMerged;
	/**
	 * Pending one-shot reminder. cancelTimer cancels and nulls it, and scheduleHintReminder calls
	 * cancelTimer first, so at most one reminder is pending.
	 */
	private Timer hintTimer;
	/**
	 * Index 0 is the main-word page and index 1 the extra-word page when not merged. Each page is
	 * a list of columns, and each column is a list of WordView. The paging bar numbers these pages
	 * from 1.
	 */
	private List wordPages = new ArrayList();
	/**
	 * Last definition lookup started by tapping an opened word. Each tap replaces it, and close
	 * cancels it.
	 */
	private HintTask hintTask = null;
	
	public LevelScreen(MainActivity activity, int levelNumber)
	{
		super(activity);
		this.levelData = LevelsManagerV2.getLevelData(levelNumber);
		this.levelWords = LevelsManagerV2.getLevelWords(activity, levelNumber);
		
		// The copies are taken before any merge. commonWords stays the original main list and
		// extraWords the original extra list, and the achievement checks in revealWord compare
		// against these.
		this.copyWordLists();
		SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
		this.wordsMerged = prefs.getBoolean("s79", false);
		
		// Merged levels use a narrower margin. With originalHeight 1080 this is 54 when merged and
		// 108 otherwise.
		if (this.wordsMerged)
		{
			// words2 is cleared after the merge, so later lookups in words2 find nothing and
			// buildWordPages skips the second page.
			this.levelWords.getWords().addAll(this.levelWords.getWords2());
			Collections.sort(this.levelWords.getWords(), new WordComparator());
			this.levelWords.getWords2().clear();
			
			this.sideMargin = MainActivity.originalHeight / 20;
		}
		else
		{
			this.sideMargin = MainActivity.originalHeight / 10;
		}
	}

	/**
	 * Binds a toggle handler to each tile. This is only reached from showLevelTitle, so tiles
	 * ignore taps until the level title has finished.
	 */
	private void bindLetterButtons()
	{
		for (int t = 0; t < this.letterTiles.size(); t++)
		{
			final ToggleImageView letterButton = (ToggleImageView) this.letterTiles.get(t);
			
			ViewUtils.setPressScaleListener(this.getActivity(), letterButton, 1.07F,
				new ClickListener()
				{
					@Override
					public void onClick(View target)
					{
						AdManager.onLevelPlayed();
						
						ToggleImageView button = (ToggleImageView) target;
						
						// An enabled tile appends its letter and becomes disabled. Tapping a
						// disabled tile takes its letter back out of the input.
						if (button.isEnabledState())
						{
							button.setEnabledState(false);
							inputView.setText(inputView.getText() + button.getTag().toString());
						}
						else
						{
							String text = inputView.getText();
							// The last occurrence of the letter is removed, not the tile's own
							// position. For input "ABA", deselecting an "A" tile cuts index 2 and
							// leaves "AB". When the letter is absent, nothing changes and the tile
							// stays disabled.
							int rightIndex = text.lastIndexOf(button.getTag().toString());
							
							if (rightIndex != -1)
							{
								String left = text.substring(0, rightIndex);
								String right = text.substring(rightIndex + 1);
								
								inputView.setText(left + right);
								button.setEnabledState(true);
							}
						}
					}
				});
		}
	}
	
	/**
	 * Wires the tips, submit, clear, hint and back buttons. Tips, submit and hint route through an
	 * ad helper, and their real action runs in the helper's callback.
	 */
	private void bindButtons()
	{
		ViewUtils.setPressScaleListener(this.getActivity(), this.tipsButton, 1.07F,
			new ClickListener()
			{
				public void onClick(View target)
				{
					AdManager.maybeShowInterstitial(getActivity(), "hint_or_tips_button", new ActionCallback()
					{
						// The flag lets the body run once even if the ad helper calls onAction more
						// than once.
						private AtomicBoolean fired = new AtomicBoolean(true);

						@Override
						public void onAction()
						{
							if (this.fired.getAndSet(false))
							{
								SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
								int tips = prefs.getInt("s10", 5);
								
								// The tip count comes from s10, which defaults to 5. With none
								// left the tips dialog opens; otherwise tips mode flips.
								if (tips == 0)
								{
									TipsDialog.show(getActivity());
								}
								else
								{
									setTipsEnabled(!tipsMode);
								}
							}
						}
					});
				}
			});
		
		ViewUtils.setPressScaleListener(this.getActivity(), this.submitButton, 1.07F,
			new ClickListener()
			{
				@Override
				public void onClick(View target)
				{
					AdManager.onLevelPlayed();
					
					AdManager.maybeShowTimerAd(getActivity(), new ActionCallback()
					{
						private AtomicBoolean fired = new AtomicBoolean(true);

						@Override
						public void onAction()
						{
							if (this.fired.getAndSet(false))
							{
								// Tile tags are uppercase, so the input is lowercased before the
								// lists are searched. An empty input does nothing and keeps the
								// tiles as they are.
								String word = String.valueOf(inputView.getText()).toLowerCase();
								
								if (!word.isEmpty())
								{
									// Both lists are searched. Once the lists are merged, words2
									// is empty and only the main list can match.
									boolean mainWordFound = ActivityHelper.containsWord(levelWords.getWords(), word);
									boolean extraWordFound = ActivityHelper.containsWord(levelWords.getWords2(), word);
									
									// An unknown word plays the wrong-word effect, shows a refusal
									// message and, if the dictionary lacks the word, offers to add
									// it.
									if (!(mainWordFound || extraWordFound))
									{
										getActivity().getGameView().onWrongWord();
										getActivity().showMessage("Слово не засчитано!", 901, (byte) 2);
										offerToAddWord(word);
									}
									else if (!ActivityHelper.containsWord(levelWords.getOpenedWords(), word))
									{
										// The finishing check runs before markWordFound, which
										// increments the opened count inside revealWord.
										boolean levelFinished = isLastRequiredWord();
										
										if (levelFinished)
										{
											onLevelCompleted();
										}
										else
										{
											getActivity().getGameView().onWordAccepted();
											getActivity().showMessage("Слово засчитано!", 901, (byte) 1);
										}
										
										markWordFound(word);
									}
									else
									{
										getActivity().showMessage("Слово уже угадано.", 901, (byte) 3);
									}
									
									// The input is cleared and every tile re-enabled after any
									// non-empty submit, whether the word was accepted, refused or
									// already found.
									clearInput();
								}
							}
						}
					});
				}
			});
		
		ViewUtils.setPressScaleListener(this.getActivity(), this.clearButton, 1.07F,
			new ClickListener()
			{
				@Override
				public void onClick(View target)
				{
					AdManager.onLevelPlayed();
					clearInput();
				}
			});
		
		ViewUtils.setPressScaleListener(this.getActivity(), this.hintButton, 1.07F,
			new ClickListener()
			{
				@Override
				public void onClick(View target)
				{
					AdManager.onLevelPlayed();
					TimerView button = (TimerView) target;
					
					// isActive tells whether the hint countdown is over. Until then, only a
					// not-ready message shows and no ad is offered.
					if (button.isActive())
					{
						AdManager.maybeShowInterstitial(getActivity(), "hint_or_tips_button", new ActionCallback()
						{
							private AtomicBoolean fired = new AtomicBoolean(true);

							@Override
							public void onAction()
							{
								if (this.fired.getAndSet(false))
								{
									showHint();
								}
							}
						});
					}
					else
					{
						getActivity().showMessage("Подсказка еще не готова", 2000, (byte) 3);
					}
				}
			});
		
		ViewUtils.setPressScaleListener(this.getActivity(), this.backButton, 1.07F,
			new ClickListener()
			{
				@Override
				public void onClick(View target)
				{
					// Leaving the level goes through the activity's back-button ad route.
					getActivity().showBackButtonAd();
				}
			});
	}
	
	/**
	 * Applies one visibility to every WordView on a page, walking its columns.
	 */
	private void setPagesVisibility(List list, int visibility)
	{
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			List row = (List) it.next();
			
			for (Iterator it2 = row.iterator(); it2.hasNext();)
			{
				WordView word = (WordView) it2.next();
				word.setVisibility(visibility);
			}
		}
	}
	
	private void addLetterRow(RelativeLayout container, String mainWord)
	{
		// A local copy, so halving it below does not change the field that buildWordPage reads.
		int sideMargin = this.sideMargin;
		
		int wordLength = mainWord.length();
		// First pass: the gap left between tiles. If the gap is under half the margin, the margin
		// is halved and the spacing recomputed. Example: width 1920, tile width 100, 8 letters and
		// margin 108 give (1920-800-216)/7=129, which is not under 54, so the margin stays.
		int letterSpacingSpace = MainActivity.originalWidth - GameBitmaps.ok.getWidth() * wordLength - sideMargin * 2;
		int letterSpacing = letterSpacingSpace / (wordLength - 1);
		
		if (letterSpacing < sideMargin / 2)
		{
			sideMargin = sideMargin / 2;
		}
		
		int buttonsHeight = (int) (GameBitmaps.ok.getHeight() * 1.3);
		int separatorHeight = (int) (GameBitmaps.ok.getHeight() * 1.2);
		
		// Tiles sit one button height above the bottom edge. The input row sits a further
		// separator height above them.
		int tilesY = MainActivity.originalHeight - buttonsHeight;
		int inputY = MainActivity.originalHeight - buttonsHeight - separatorHeight;
		
		this.availableHeight = inputY;
		letterSpacingSpace = MainActivity.originalWidth - sideMargin * 2 - (GameBitmaps.ok.getWidth() * wordLength);
		letterSpacing = letterSpacingSpace / (wordLength - 1);
		// Adding the tile width turns the gap into the step from one tile's left edge to the next:
		// 129+100=229 in the example.
		letterSpacing += GameBitmaps.ok.getWidth();
		
		int letterX = sideMargin;
		this.letterTiles = new ArrayList();
		
		for (int i = 0; i < wordLength; i++)
		{
			char letterChar = mainWord.charAt(i);
			String letter = String.valueOf(letterChar).toUpperCase();
			Bitmap letterImage = (Bitmap) GameBitmaps.charBitmaps.get(letter);
			
			ToggleImageView letterButton = new ToggleImageView(this.getActivity(), letterImage);
			this.letterTiles.add(letterButton);
			
			letterButton.setTag(letter);
			container.addView(letterButton);
			
			ViewUtils.placeBitmapView(letterButton, letterImage, letterX, tilesY);
			letterX += letterSpacing;
		}
		
		this.submitButton.setImageBitmap(GameBitmaps.ok);
		this.clearButton.setImageBitmap(GameBitmaps.clear);
		
		//Кнопка подсказки
		this.hintButton = new TimerView(this.getActivity(), GameBitmaps.noIdeas);
		container.addView(this.hintButton);
		
		//Кнопка открытия букв
		this.tipsButton = new TipsBadge(this.getActivity(), 0);
		// Reads the stored tip count. tipsButton must already be assigned here.
		this.updateTipsCount(null);
		container.addView(this.tipsButton);
		
		//Выравниваем кнопки подсказок по низу ряда кнопок ввода
		int hintButtonsY = inputY - (GameBitmaps.noIdeas.getHeight() - GameBitmaps.ok.getHeight());
		
		// The hint and tips buttons take the first two tile columns: x 108 and 337 in the example.
		ViewUtils.placeBitmapView(this.hintButton, GameBitmaps.noIdeas, sideMargin, hintButtonsY);
		ViewUtils.placeBitmapView(this.tipsButton, GameBitmaps.helpLarge, sideMargin + letterSpacing, hintButtonsY);
		
		// Submit and clear take the last two tile columns: 229*6+108=1482 and 108+229*7=1711 in
		// the example.
		ViewUtils.placeBitmapView(this.submitButton, GameBitmaps.ok, letterSpacing * (wordLength - 2) + sideMargin, inputY);
		ViewUtils.placeBitmapView(this.clearButton, GameBitmaps.clear, sideMargin + letterSpacing * (wordLength - 1), inputY);
		
		this.inputView = new TextLabel(this.getActivity(), GameBitmaps.ok.getHeight() * 0.85F, GameBitmaps.blackColor);
		container.addView(this.inputView);
		// The same label later shows the level title in showLevelTitle.
		ViewUtils.placeCentered(this.inputView, inputY, true);
	}
	
	/**
	 * addButtons is false when addDictionaryWord rebuilds the field, so the menu buttons are not
	 * added a second time.
	 */
	private void buildGameField(boolean addButtons)
	{
		// The level field starts past the back button plus 40% of its width.
		int fieldX = GameBitmaps.tinyGap + (int) (GameBitmaps.back.getWidth() * 1.4F);
		ViewUtils.placeBitmapView(this.backButton, GameBitmaps.back, GameBitmaps.tinyGap, GameBitmaps.tinyGap);
		
		this.gameField = new LevelChooser(this.getActivity(), this.levelData.getNumber(), this.levelData.getOpenedWordsCount());
		this.fieldLayout.addView(this.gameField);
		ViewUtils.placeView(this.gameField, this.gameField.getFieldWidth(), this.gameField.getFieldHeight(), fieldX, GameBitmaps.tinyGap);
		
		// nextX is the left edge of the menu buttons, keeping the same margin from the right edge
		// as fieldX keeps from the left.
		int nextX = MainActivity.originalWidth - fieldX - this.getButtonsWidth();
		
		if (addButtons)
		{
			this.addButtons(this.fieldLayout, true, nextX, GameBitmaps.tinyGap);
		}
		
		this.bottomOffset = GameBitmaps.tinyGap + GameBitmaps.back.getHeight();
		// Example: fieldX 150, field width 600 and nextX 1500 give 750+(1500-150-600)/2=1125.
		this.starsX = this.gameField.getFieldWidth() + fieldX + (nextX - fieldX - this.gameField.getFieldWidth()) / 2;
		this.starsView = new StarsView(this.getActivity());
		this.fieldLayout.addView(this.starsView);
		this.updateStars(this.levelData.getStars());
		
		ViewUtils.setPressScaleListener(this.getActivity(), this.starsView, 1.07F,
			new ClickListener()
			{
				@Override
				public void onClick(View target)
				{
					int stars = levelData.getStars();
					
					// A message shows only with 1 or 2 stars. It counts the words left to the next
					// star threshold and picks the noun form: 1 takes one form, 2 to 4 another,
					// and every other count a third. Example: 2 stars, a three-star target of 40
					// and 37 opened give 3 left.
					if ((stars == 1) || (stars == 2))
					{
						StringBuilder message = new StringBuilder("Осталось ");
						int targetWords = (stars == 1) ? levelData.getTwoStarsOpenedWordsCount() : levelData.getThreeStarsOpenedWordsCount();
						int foundWords = levelData.getOpenedWordsCount();
						int wordsLeft = targetWords - foundWords;
						
						message.append(wordsLeft);
						
						if (wordsLeft == 1)
						{
							message.append(" слово");
						}
						else if ((wordsLeft == 2) || (wordsLeft == 3) || (wordsLeft == 4))
						{
							message.append(" слова");
						}
						else
						{
							message.append(" слов");
						}
						
						message.append(" до ");
						message.append(stars + 1);
						message.append("-х звезд");
						
						getActivity().showMessage(message.toString(), 2000, (byte) 3);
					}
				}
			});
	}
	
	/**
	 * Builds the paging bar, which numbers pages from 1. Selecting page n shows wordPages[n-1] and
	 * hides every other page.
	 */
	private void addPaging(RelativeLayout container)
	{
		this.pagingView = new PagingBar(this.getActivity(), this.wordPages.size(),
			new PageListener()
			{
				@Override
				public void onPageSelected(int selectedPage)
				{
					AdManager.onLevelPlayed();
					
					for (int page = 0; page < wordPages.size(); ++page)
					{
						int visibleWordsPage = page + 1;
						int visibility = (selectedPage == visibleWordsPage) ? View.VISIBLE : View.INVISIBLE;
						List wordPage = (List) wordPages.get(page);
						
						setPagesVisibility(wordPage, visibility);
					}
				}
			});
		
		container.addView(this.pagingView);
		// The bar is pushed a seventh of its width past the left edge and centred vertically.
		ViewUtils.placeView(this.pagingView, this.pagingView.getWordsPagingWidth(),
				this.pagingView.getWordsPagingHeight(),
				-this.pagingView.getWordsPagingWidth() / 7,
				(MainActivity.originalHeight - this.pagingView.getWordsPagingHeight()) / 2);
	}
	
	/**
	 * Loads letter progress, then builds the main page visible and, if not merged, the extra page
	 * hidden. The order matters because buildWordPage reads openedLetters.
	 */
	private void buildWordPages()
	{
		SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
		WordsOpenedLettersContainer progressHolder = WordsOpenedLettersContainer.load(prefs, levelData.getMainWord(), new Gson());
		this.openedLetters = progressHolder.getMainWordToWordsOpenedLetters();
		
		this.wordPages.add(this.buildWordPage(this.levelWords.getWords(), true));
		
		if (!this.wordsMerged)
		{
			this.wordPages.add(this.buildWordPage(this.levelWords.getWords2(), false));
		}
	}
	
	/**
	 * Creates a WordView for each word, adds it to fieldLayout and positions the views in columns.
	 * LetterLayout decides how many words fit in a column (rowCount), and LineSplitter cuts the
	 * list into columns. The method returns the columns.
	 */
	private List buildWordPage(List words, boolean addVisible)
	{
		//Определяем максимально возможную ширину окна слов
		int sideMargin = this.sideMargin;
		int hintSpacing = GameBitmaps.ok.getHeight() / 2;
		int maxWidth = MainActivity.originalWidth - sideMargin * 2;
		int topMargin = hintSpacing * 2;
		// The column height runs from below the back-button row, after a gap of one button height,
		// down to the input row.
		int maxScreenHeight = this.availableHeight - this.bottomOffset - topMargin;
		
		LetterLayout letterLayout = new LetterLayout(this.getActivity(), words, maxWidth, maxScreenHeight);
		List wordRows = LineSplitter.split(words, letterLayout.rowCount);
		List lines = new ArrayList();
		
		int lineMargin = 0;
		int lineX = sideMargin;
		int lineHeight = 0;
		
		//Первая проба расстановки
		for (Iterator it = wordRows.iterator(); it.hasNext();)
		{
			List row = (List) it.next();
			List wordViews = new ArrayList();
			
			for (int wordIndex = 0; wordIndex < row.size(); ++wordIndex)
			{
				String word = (String) row.get(wordIndex);
				List wordProgress = WordsOpenedLettersContainer.getOpenedLetters(word, this.openedLetters);
				
				// A word counts as opened if it is in the opened set or every one of its letters
				// has been revealed.
				boolean opened = ActivityHelper.containsWord(this.levelWords.getOpenedWords(), word) || (wordProgress.size() == word.length());
				
				WordView wordView = new WordView(this.getActivity(), word, !opened, wordProgress, this.tipsMode, letterLayout);
				this.fieldLayout.addView(wordView);
				wordViews.add(wordView);
				
				//Определяем есть ли подсказка у слова
				String hint = GameDictionary.getWord(word).hint;
				// Only words whose dictionary entry has a non-empty hint can be picked by the hint
				// button.
				wordView.setHasHint(hint != null && !hint.isEmpty());
				
				if (!addVisible)
				{
					wordView.setVisibility(View.INVISIBLE);
				}
				
				wordView.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							WordView wordView = (WordView) view;
							
							// In tips mode, an unopened word opens the reveal overlay. An opened
							// word starts a definition lookup and cancels the previous one. An
							// unopened word outside tips mode ignores the tap.
							if (tipsMode && wordView.isActive())
							{
								AdManager.onLevelPlayed();
								String word = wordView.getWord();
								
								showOverlay(wordView, levelData.getMainWord(), word, openedLetters);
							}
							else if (!wordView.isActive())
							{
								AdManager.onLevelPlayed();
								
								if ((hintTask != null) && !hintTask.isCancelled())
								{
									hintTask.cancel(true);
								}
								
								hintTask = new HintTask(getActivity(), wordView.getWord());
								hintTask.execute();
							}
						}
					});
			}
			
			WordView firstWordView = (WordView) wordViews.get(0);
			// Sums each column's first-word width, used below as the total width of all columns.
			lineMargin += firstWordView.getWordWidth();
			
			lines.add(wordViews);
		}
		
		//Определяем горизонтальные отступы
		int linesCount = wordRows.size();
		
		// One column is centred: width 300 on a 1920 screen gives x 810. Two columns get a fixed
		// gap of originalHeight/4 and are centred as a pair. More columns spread evenly: three of
		// width 300 with margin 108 give (1920-900-216)/2=402 between them.
		if (linesCount == 1)
		{
			lineX = (MainActivity.originalWidth - lineMargin) / 2;
			lineMargin = 0;
		}
		else if (linesCount == 2)
		{
			lineX = (MainActivity.originalWidth - lineMargin - MainActivity.originalHeight / 4) / 2;
			lineMargin = MainActivity.originalHeight / 4;
		}
		else
		{
			lineMargin = (MainActivity.originalWidth - lineMargin - lineX * 2) / (linesCount - 1);
		}
		
		//Определяем вертикальный шаг
		lineHeight = maxScreenHeight / (letterLayout.rowCount - 1);
		
		int initialY = (letterLayout.lineHeight - (letterLayout.baseHeight / 2));
		// The start is shifted up by the LetterLayout line height less half the base height, so
		// the first word's letters sit one hint spacing below bottomOffset.
		int y = this.bottomOffset + hintSpacing - initialY;
		this.wordsTop = y;
		
		//Вторая проба расстановки
		for (int lineIndex = 0; lineIndex < lines.size(); ++lineIndex)
		{
			List wordViews = (List) lines.get(lineIndex);
			
			//Расставляем слова
			for (int wordIndex = 0; wordIndex < wordViews.size(); ++wordIndex)
			{
				final WordView word = (WordView) wordViews.get(wordIndex);
				
				// Each view gets 10% extra width. y moves down one step per word in the column.
				ViewUtils.placeView(word, (int) (word.getWordWidth() * 1.1D), word.getWordHeight(), lineX, y);
				
				y += lineHeight;
			}
			
			//Подсчитываем следущий отступ
			WordView firstWordView = (WordView) wordViews.get(0);
			lineX += firstWordView.getWordWidth() + lineMargin;
			
			//Скидываем вертикальные координаты
			y = this.wordsTop;
		}
		
		return lines;
	}
	
	/**
	 * Numbers every WordView in page, column and word order. It collects the indices of unopened,
	 * hintable and unhinted words, picks one at random, and walks the same order again to return
	 * that word. Returns null when no word is eligible.
	 */
	private String pickHintWord()
	{
		List validIndices = new ArrayList();
		int totalIndex = 0;
		
		for (int i = 0; i < this.wordPages.size(); ++i)
		{
			List page = (List) this.wordPages.get(i);
			
			for (int j = 0; j < page.size(); ++j)
			{
				List row = (List) page.get(j);
				
				for (int k = 0; k < row.size(); ++k)
				{
					WordView wordView = (WordView) row.get(k);
					
					// hintedWords holds the words already shown as hints; it is loaded and saved
					// through the hint-word store. Only unopened, hintable, not-yet-hinted words
					// are eligible.
					if (wordView.isActive() && wordView.isHasHint() && !this.hintedWords.contains(wordView.getWord()))
					{
						validIndices.add(totalIndex);
					}
					
					totalIndex++;
				}
			}
		}
		
		if (validIndices.size() > 0)
		{
			int randomIndex = ActivityHelper.randomInt(0, validIndices.size() - 1);
			int targetIndex = (Integer) validIndices.get(randomIndex);
			
			totalIndex = 0;
			
			for (int i = 0; i < this.wordPages.size(); ++i)
			{
				List page = (List) this.wordPages.get(i);
				
				for (int j = 0; j < page.size(); ++j)
				{
					List row = (List) page.get(j);
					
					for (int k = 0; k < row.size(); ++k)
					{
						if (totalIndex == targetIndex)
						{
							return ((WordView) row.get(k)).getWord();
						}
						
						totalIndex++;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reveals every view whose word matches. When pages are not merged and the match is on a page
	 * other than the active one, that page bounces and the one-time paging tip is offered.
	 */
	private void markWordFound(String word)
	{
		for (int i = 0; i < this.wordPages.size(); ++i)
		{
			List list = (List) this.wordPages.get(i);
			
			for (Iterator it = list.iterator(); it.hasNext();)
			{
				List row = (List) it.next();
				
				for (Iterator it2 = row.iterator(); it2.hasNext();)
				{
					WordView wordView = (WordView) it2.next();
					
					if (ActivityHelper.isSameWord(word, wordView.getWord()))
					{
						this.revealWord(wordView);
						// The reminder timer restarts after each found word.
						this.scheduleHintReminder();
						
						int wordPage = i + 1;
						
						if (!wordsMerged && (this.pagingView.getActivePage() != wordPage))
						{
							this.pagingView.bouncePage(wordPage);
							this.showPagingTip(wordPage);
						}
					}
				}
			}
		}
	}
	
	/**
	 * All unopened hintable words, whether or not they were already hinted. showHint lists them
	 * once every hint has been used.
	 */
	private List collectHintWords()
	{
		List result = new LinkedList();
		
		for (int i = 0; i < this.wordPages.size(); ++i)
		{
			List list = (List) this.wordPages.get(i);
			
			for (Iterator it = list.iterator(); it.hasNext();)
			{
				List row = (List) it.next();
				
				for (Iterator it2 = row.iterator(); it2.hasNext();)
				{
					WordView view = (WordView) it2.next();
					
					if (view.isHasHint() && view.isActive())
					{
						result.add(view.getWord());
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Also true when the level has no unopened hintable words at all.
	 */
	private boolean allHintsShown()
	{
		for (int i = 0; i < this.wordPages.size(); ++i)
		{
			List list = (List) this.wordPages.get(i);
			
			for (Iterator it = list.iterator(); it.hasNext();)
			{
				List row = (List) it.next();
				
				for (Iterator it2 = row.iterator(); it2.hasNext();)
				{
					WordView view = (WordView) it2.next();
					
					if (view.isHasHint() && view.isActive() && !this.hintedWords.contains(view.getWord()))
					{
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	private boolean isFirstStage()
	{
		// Stage checks compare the level number with thresholds from remote config. revealWord
		// uses them for the tip reward rate, and updateHintButton passes them to the countdown.
		return this.levelData.getNumber() <= RemoteConfigValues.maxNoobLevelNumber;
	}
	
	private boolean isSecondStage()
	{
		return this.levelData.getNumber() <= RemoteConfigValues.maxNoviceLevelNumber;
	}
	
	/**
	 * Level 96 sets s67, opens group count 5 and shows result dialog 1. Level 160 shows result
	 * dialog 2. Any other level may show the next-level tip (level 1 only) and the rate dialog,
	 * then a passed message. Every branch ends with the autosave.
	 */
	private void onLevelCompleted()
	{
		final MainActivity activity = this.getActivity();
		activity.getGameView().onLevelPassed();
		
		final int levelNumber = this.levelData.getNumber();
		
		if (levelNumber == 96)
		{
			SecurePrefs.getPreferences(activity).edit().putBoolean("s67", true).commit();
			LevelRules.openedGroupsCount = 5;
			
			ResultDialogs.show(activity, (byte) 1);
		}
		else if (levelNumber == 160)
		{
			ResultDialogs.show(activity, (byte) 2);
		}
		else
		{
			if (levelNumber == 1)
			{
				showNextLevelTip();
			}
			
			// The rate dialog shows when this level is one of the configured levels and s12 is not
			// yet set.
			for (int i = 0; i < RemoteConfigValues.rateAppDialogShowLevels.length; ++i)
			{
				int rateLevel = RemoteConfigValues.rateAppDialogShowLevels[i];
				
				if (levelNumber == rateLevel)
				{
					SharedPreferences prefs = SecurePrefs.getPreferences(activity);
					
					if (!prefs.getBoolean("s12", false))
					{
						RateDialog.show(activity);
					}
				}
			}
			
			activity.showMessage("Уровень пройден!", 901, (byte) 1);
		}
		
		activity.saveSnapshot("autosave_slova_iz_slova");
	}
	
	/**
	 * Opens one WordView and persists the change: the hinted list loses the word, the opened set
	 * gains it, the opened count, score and word-length stat grow, and the tip counters move.
	 * After one commit it updates the field counter and stars, then checks the achievements.
	 */
	private void revealWord(WordView wordView)
	{
		wordView.deactivate();
		
		SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
		final SharedPreferences.Editor editor = prefs.edit();
		
		//Удаляем слово из списка подсказок
		if (hintedWords.remove(wordView.getWord()))
		{
			LevelsManagerV2.saveHintWords(editor, this.levelData.getNumber(), hintedWords);
		}
		
		Set openedWords = this.levelWords.getOpenedWords();
		openedWords.add(wordView.getWord());
		this.levelData.setOpenedWordsCount(this.levelData.getOpenedWordsCount() + 1);
		
		LevelsManagerV2.saveOpenedWords(editor, this.levelData.getNumber(), (HashSet) openedWords);
		
		int score = ScorePrefs.getScore(prefs);
		int updatedScore = score + 1;
		ScorePrefs.setScore(editor, updatedScore);
		ScorePrefs.addWordLengthStat(prefs, editor, wordView.getWord().length());
		
		//Начисление доп. подсказок за отгаданные слова
		int wordsSinceTip = prefs.getInt("s11", 0);
		
		// The threshold is 0 in the first stage (every word), 1 in the second (every second word)
		// and 3 otherwise. In that last case the counter goes 0, 1, 2 with no tip, and at 3 a tip
		// is awarded and the counter reset: one tip per four words.
		if (wordsSinceTip >= ((this.isFirstStage() ? 1 : (this.isSecondStage() ? 2 : 4)) - 1))
		{
			int tips = prefs.getInt("s10", 5);
			
			// Tips are capped at 9. At the cap, s11 is neither reset nor incremented, so every
			// later word re-enters this branch and only calls submitScore.
			if (tips < 3 * 3)
			{
				editor.putInt("s10", ++tips);
				editor.putInt("s11", 0);
				this.updateTipsCount(tips);
			}
			
			this.getActivity().submitScore();
		}
		else
		{
			editor.putInt("s11", ++wordsSinceTip);
		}
		
		// A single commit writes the hint list, opened words, score, length stat and tip counters
		// together.
		editor.commit();
		
		//Уменьшаем счетчик
		this.gameField.decrementCounter();
		
		int previousStars = this.levelData.getStars();
		
		this.levelData.recalculateStars();
		this.updateStars(this.levelData.getStars());
		
		final int newStars = this.levelData.getStars();
		
		// Only a change from 2 to 3 stars triggers this. The loop stops at the first level without
		// 3 stars, so it passes getLevelCount only when every level has 3.
		if ((previousStars == 2) && (newStars == 3))
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQCg");
			
			int complete3StarLevels = 1;
			for (; complete3StarLevels <= LevelsManagerV2.getLevelCount(); ++complete3StarLevels)
			{
				if (LevelsManagerV2.getLevelData(complete3StarLevels).getStars() != 3)
				{
					break;
				}
			}
			
			if (complete3StarLevels > LevelsManagerV2.getLevelCount())
			{
				this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQDA");
			}
		}
		
		// On the submit path, onLevelCompleted commits s67 for level 96 before markWordFound
		// reaches here, so finishing level 96 sees it as true.
		boolean secondGameStageAvailable = prefs.getBoolean("s67", false);
		
		if ((this.levelData.getNumber() == 96) && secondGameStageAvailable)
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQCw");
		}
		
		if (wordView.getWord().length() == 8)
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQDQ");
		}
		
		// The size comparison rejects early before the full containsAll check against the original
		// lists.
		if ((openedWords.size() >= this.commonWords.size()) && ActivityHelper.containsAll(openedWords, this.commonWords))
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQDg");
		}
		
		if ((openedWords.size() >= this.extraWords.size()) && ActivityHelper.containsAll(openedWords, this.extraWords))
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQDw");
		}
		
		final int totalWords = LevelRules.getLevelWordsCount(this.levelData.getNumber());
		
		// openedWordsCount already includes this word, so each of these fires on the word that
		// opens the whole level.
		if ((this.levelData.getNumber() == 31) && (totalWords == this.levelData.getOpenedWordsCount()))
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQEA");
		}
		
		if ((this.levelData.getNumber() == 63) && (totalWords == this.levelData.getOpenedWordsCount()))
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQEQ");
		}
		
		if ((this.levelData.getNumber() == 95) && (totalWords == this.levelData.getOpenedWordsCount()))
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQEw");
		}
		
		// Score as a percentage of 1935: 1934 gives 99.95 and 1935 gives 100, so the achievement
		// fires exactly on the crossing word.
		float prevScore = score * 100.0F / 1935.0F;
		float newScore = updatedScore * 100.0F / 1935.0F;
		
		if ((newScore >= 100.0F) && (prevScore < 100.0F))
		{
			this.getActivity().unlockAchievement("CgkI6OfaxMUMEAIQEg");
		}
	}
	
	/**
	 * Removes each listed page's views from fieldLayout and rebuilds the page from the current
	 * list. Index 0 uses the main list, any other index words2.
	 */
	private void refreshWordPages(int... pageIndexes)
	{
		for (int index : pageIndexes)
		{
			List page = (List) this.wordPages.get(index);
			
			for (Iterator it = page.iterator(); it.hasNext();)
			{
				List row = (List) it.next();
				
				for (Iterator it2 = row.iterator(); it2.hasNext();)
				{
					this.fieldLayout.removeView((WordView) it2.next());
				}
			}
			
			List words = null;
			
			if (index == 0)
			{
				words = this.levelWords.getWords();
			}
			else
			{
				words = this.levelWords.getWords2();
			}
			
			// wordsMerged is tested first, so pagingView, which is never built when merged, is not
			// read.
			final boolean visible = this.wordsMerged || (this.pagingView.getActivePage() == (index + 1));
			this.wordPages.set(index, this.buildWordPage(words, visible));
		}
	}
	
	private void clearInput()
	{
		this.inputView.setText("");
		
		for (Iterator it = this.letterTiles.iterator(); it.hasNext();)
		{
			ToggleImageView letter = (ToggleImageView) it.next();
			
			// Re-enables disabled tiles so each can be tapped again to append its letter.
			if (!letter.isEnabledState())
			{
				letter.setEnabledState(true);
			}
		}
	}
	
	/**
	 * Fresh lists, so later merges and sorts of levelWords do not change these copies.
	 */
	private void copyWordLists()
	{
		this.commonWords = new ArrayList();
		this.extraWords = new ArrayList();
		
		this.commonWords.addAll(this.levelWords.getWords());
		this.extraWords.addAll(this.levelWords.getWords2());
	}
	
	private void showHint()
	{
		// Once every hintable word has been hinted, the button lists the remaining ones, or says
		// that hints are exhausted when none remain.
		if (this.allHintsShown())
		{
			List hintWords = this.collectHintWords();
			
			if (hintWords.isEmpty())
			{
				this.getActivity().showMessage("Все подсказки закончились", 2000, (byte) 3);
			}
			else
			{
				HintDialogs.showHints(this.getActivity(), hintWords);
			}
		}
		else
		{
			String word = this.pickHintWord();
			
			HintDialogs.showHintFor(this.getActivity(), word, true);
			// The word is never null here. allHintsShown returned false, so at least one word
			// matches the same condition pickHintWord filters on.
			hintedWords.add(word);
			
			// Saved at once so the hinted word survives leaving the level.
			SharedPreferences.Editor editor = SecurePrefs.getPreferences(this.getActivity()).edit();
			LevelsManagerV2.saveHintWords(editor, this.levelData.getNumber(), this.hintedWords);
			editor.commit();
		}
	}
	
	private void showHintTip()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.hintButton.getLayoutParams();
		
		// These tips point at the horizontal centre of the button's top edge.
		int tipX = lp.leftMargin + lp.width / 2;
		int tipY = lp.topMargin;
		
		this.messageView.show("ИСПОЛЬЗУЙ\nПОДСКАЗКИ", tipX, tipY, (byte) 1);
	}
	
	private void showNextLevelTip()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.gameField.getLayoutParams();
		
		// Points below the level field at its next-level pivot.
		int tipX = lp.leftMargin + this.gameField.getNextLevelPivotX();
		int tipY = lp.topMargin + lp.height;
		
		this.messageView.show("СЛЕДУЮЩИЙ\nУРОВЕНЬ", tipX, tipY, (byte) 2);
	}
	
	private void showOpenLetterTip()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.tipsButton.getLayoutParams();
		
		int tipX = lp.leftMargin + lp.width / 2;
		int tipY = lp.topMargin;
		
		this.messageView.show("ОТКРЫВАЙ БУКВЫ\nВ СЛОВАХ", tipX, tipY, (byte) 1);
	}
	
	private void showPagingTip(int page)
	{
		SharedPreferences prefs = SecurePrefs.getPreferences(this.getActivity());
		// Shown once ever: s69 is set before the tip is displayed.
		boolean shown = prefs.getBoolean("s69", false);
		
		if (!shown)
		{
			prefs.edit().putBoolean("s69", true).commit();
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.pagingView.getLayoutParams();
			
			int tipX = lp.leftMargin +
					this.pagingView.getWordsPagingMarginLeft() +
					this.pagingView.getWordsPagingWidth();
			
			int tipY = lp.topMargin + this.pagingView.getPageCenterY(page);
			
			this.messageView.show("ПЕРЕКЛЮЧАЙ СТРАНИЦЫ\nСО СЛОВАМИ", tipX, tipY, (byte) 4);
		}
	}
	
	private void setTipsModeOnPages(List list, boolean enabled)
	{
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			List row = (List) it.next();
			
			for (Iterator it2 = row.iterator(); it2.hasNext();)
			{
				WordView wordView = (WordView) it2.next();
				wordView.setTipsMode(enabled);
			}
		}
	}
	
	private void updateStars(int count)
	{
		// An unchanged count returns early, so the view is only resized and re-placed when the
		// star count changes.
		if (this.starsView.getStarsCount() == count)
		{
			return;
		}
		
		this.starsView.setStarsCount(count);
		
		// Centred on starsX at the top margin.
		ViewUtils.placeView(this.starsView, this.starsView.getFieldWidth(), this.starsView.getFieldHeight(),
				this.starsX - this.starsView.getFieldWidth() / 2, GameBitmaps.tinyGap);
	}
	
	public GridBoardLayout buildScreen()
	{
		// This must be loaded before the pages and hint button are built, because allHintsShown
		// and pickHintWord read it.
		this.hintedWords = LevelsManagerV2.loadHintWords(SecurePrefs.getPreferences(this.getActivity()), this.levelData.getNumber());
		
		GridBoardLayout board = new GridBoardLayout(this.getActivity(), false);
		
		this.submitButton = new BitmapView(this.getActivity());
		this.clearButton = new BitmapView(this.getActivity());
		this.backButton = new BitmapView(this.getActivity(), GameBitmaps.back);
		this.messageView = new TooltipView(this.getActivity());
		
		this.fieldLayout = new RelativeLayout(this.getActivity());
		this.fieldLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// This order is required: buildGameField sets bottomOffset and addLetterRow sets
		// availableHeight, and buildWordPages reads both.
		this.buildGameField(true);
		this.addLetterRow(board, this.levelData.getMainWord());
		this.buildWordPages();
		
		if (!this.wordsMerged)
		{
			this.addPaging(board);
		}
		
		// Binding needs the tips and hint buttons that addLetterRow creates.
		this.bindButtons();
		
		board.addView(this.fieldLayout);
		board.addView(this.submitButton);
		board.addView(this.clearButton);
		board.addView(this.messageView);
		board.addView(this.backButton);
		
		this.addPanelViews(board);
		this.addHintViews(board, this.starsX);
		this.getActivity().addToastViews(board);
		
		return board;
	}
	
	public void releaseField()
	{
		// Resets the counter on the level field.
		this.gameField.resetCounter();
	}
	
	/**
	 * After a purchase: an accelerator bought mid-countdown cuts the hint wait at once.
	 */
	public void refreshField()
	{
		hintButton.restartTimer();
	}
	
	public int getLevelNumber()
	{
		return this.levelData.getNumber();
	}
	
	public int getLevelGroup()
	{
		SecurePreferences prefs = SecurePrefs.getPreferences(this.getActivity());
		
		// Levels 1 to 32 are group 0, 33 to 64 are group 1, and so on. s75 is written only when
		// the group changes.
		int levelGroup = (this.levelData.getNumber() - 1) / 32;
		
		if (levelGroup != prefs.getInt("s75", 0))
		{
			prefs.edit().putInt("s75", levelGroup).commit();
		}
		
		return levelGroup;
	}
	
	@Override
	public void onPause()
	{
		// Stops the hint countdown and drops any pending reminder.
		this.pauseHint();
		this.cancelTimer();
	}
	
	/**
	 * Also drops a definition lookup still running.
	 */
	@Override
	public void close()
	{
		super.close();
		
		if (this.hintTask != null)
		{
			this.hintTask.cancel(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The s13 timestamp is written on every result with this code. Two lives are added five
		// seconds later only when ShareUtils.isShareDue held.
		if (requestCode == 325)
		{
			SharedPreferences prefs = SecurePrefs.getPreferences(this.getActivity());
			// isShareDue is evaluated before s13 is written below.
			boolean shareDue = ShareUtils.isShareDue(prefs);
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putLong("s13", new Date().getTime());
			editor.commit();
			
			if (shareDue)
			{
				new Handler().postDelayed(
						new Runnable()
						{
							@Override
							public void run()
							{
								LivesUtils.addLives(getActivity(), 2, true);
								updateTipsCount(null);
							}
						}, 5000);
			}
		}
		else if (requestCode == 326)
		{
			// s12 is set on every result with this code, but the five lives are granted only the
			// first time.
			SharedPreferences prefs = SecurePrefs.getPreferences(this.getActivity());
			boolean alreadyRated = prefs.getBoolean("s12", false);
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putBoolean("s12", true);
			editor.commit();
			
			if (!alreadyRated)
			{
				new Handler().postDelayed(
						new Runnable()
						{
							@Override
							public void run()
							{
								LivesUtils.addLives(getActivity(), 5, true);
								updateTipsCount(null);
							}
						}, 5000);
			}
		}
	}
	
	/**
	 * Offers to add a refused word that the dictionary lacks; once added it joins the level when
	 * its letters fit, and the dictionary autosave is pushed.
	 */
	private void offerToAddWord(String word)
	{
		// Only words with no dictionary entry are offered. The callback adds the word to the level
		// and saves the dictionary autosave.
		if (GameDictionary.getWord(word) == null)
		{
			dictionary.dialogs.WordEditDialog.showAddWordDialog(this.getActivity(), word, def ->
			{
				addDictionaryWord(def);
				getActivity().saveSnapshot("autosave_dictionary");
			});
		}
	}
	
	/**
	 * A non-null definition is added only if the main word's letters can compose it. Common words
	 * go to the main page, extra words to the extra page (or to the main page when merged). The
	 * word is then counted exactly like a submitted one. A null definition reloads every list and
	 * rebuilds all pages and the level field.
	 */
	public void addDictionaryWord(DictionaryWordData def)
	{
		boolean invalidate = true;
		
		if (def != null)
		{
			invalidate = false;
			
			//Проверяем состав буквы
			if (GameDictionary.canBeComposed(this.levelData.getMainWord().toCharArray(), def, false))
			{
				//Если отгадано слово, то добавляем, отсортировываем и выводим на экран
				if (def.isCommonWord)
				{
					this.commonWords.add(def.word);
				}
				else
				{
					this.extraWords.add(def.word);
				}
				
				if (!def.isCommonWord && !this.wordsMerged)
				{
					this.levelWords.getWords2().add(def.word);
					Collections.sort(this.levelWords.getWords2(), new WordComparator());
					this.refreshWordPages(1);
				}
				else
				{
					this.levelWords.getWords().add(def.word);
					Collections.sort(this.levelWords.getWords(), new WordComparator());
					this.refreshWordPages(0);
				}
				
				// The same finishing check as the submit path, read before markWordFound counts
				// this word.
				if (this.isLastRequiredWord())
				{
					this.onLevelCompleted();
				}
				
				this.markWordFound(def.word);
			}
		}
		else
		{
			// A full reload replaces levelWords and the copies, then merges again if needed so the
			// pages match the constructor's layout.
			this.levelWords = LevelsManagerV2.getLevelWords(this.getActivity(), this.levelData.getNumber());
			this.copyWordLists();
			
			if (this.wordsMerged)
			{
				this.levelWords.getWords().addAll(this.levelWords.getWords2());
				Collections.sort(this.levelWords.getWords(), new WordComparator());
				this.levelWords.getWords2().clear();
				
				this.refreshWordPages(0);
			}
			else
			{
				this.refreshWordPages(0, 1);
			}
		}
		
		if (invalidate)
		{
			// The field and stars are only rebuilt after a full reload, since their counts may
			// have changed.
			this.fieldLayout.removeView(this.gameField);
			this.fieldLayout.removeView(this.starsView);
			this.buildGameField(false);
		}
	}
	
	/**
	 * True when the word being accepted is the last one the level needs. The opened count is read
	 * before the word is counted, so a level that needs 50 words ends when 49 are already open and
	 * the 50th is accepted.
	 */
	private boolean isLastRequiredWord()
	{
		return (LevelRules.getLevelWordsCount(this.levelData.getNumber()) - 1) == this.levelData.getOpenedWordsCount();
	}
	
	/**
	 * Unlike the submit path, this reveals the given view directly and does not call
	 * markWordFound, so the page does not bounce and the reminder is not rescheduled.
	 */
	public void onHintWordPicked(WordView wordView)
	{
		// This uses the same rule as the submit path: the count is read before revealWord adds
		// this word.
		boolean levelFinished = this.isLastRequiredWord();
		
		if (levelFinished)
		{
			this.onLevelCompleted();
		}
		else
		{
			this.getActivity().getGameView().onWordAccepted();
		}
		
		this.revealWord(wordView);
	}
	
	public void onHintUsed()
	{
		// Stops the hint countdown and cancels the pending reminder.
		hintButton.cancelTimer();
		this.cancelTimer();
	}
	
	public void resumeHint()
	{
		hintButton.restartTimer();
	}
	
	public void setTipsEnabled(boolean enabled)
	{
		// Stored first so pages built later, such as by refreshWordPages, pick up the same mode.
		tipsMode = enabled;
		
		for (List page : (List<List>) wordPages)
		{
			setTipsModeOnPages(page, tipsMode);
		}
	}
	
	public void showLevelTitle(boolean showTip)
	{
		if (showTip)
		{
			// inputView is reused for the title, faded in over 200 ms and out over 600 ms.
			String message = String.format("УРОВЕНЬ %d", this.levelData.getNumber());
			
			//Анимация надписи по центру окна
			this.inputView.setAlpha(0.0f);
			this.inputView.setText(message);
			
			ObjectAnimator firstAnim = ObjectAnimator.ofFloat(this.inputView,
				View.ALPHA, 1.0f);
			ObjectAnimator secondAnim = ObjectAnimator.ofFloat(this.inputView,
				View.ALPHA, 0.0f);
			
			firstAnim.setDuration(200);
			secondAnim.setDuration(600);
			
			AnimatorSet animSet = new AnimatorSet();
			animSet.play(firstAnim).before(secondAnim);
			
			animSet.start();
			animSet.addListener(
				new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationCancel(Animator animation)
					{
					}
					
					@Override
					public void onAnimationEnd(Animator animation)
					{
						// Clearing and resetting alpha here returns the label to normal input use.
						inputView.setText("");
						inputView.setAlpha(1.0f);
						
						bindLetterButtons();
					}
					
					@Override
					public void onAnimationRepeat(Animator animation)
					{
					}
					
					@Override
					public void onAnimationStart(Animator animation)
					{
					}
				});
		}
		else
		{
			bindLetterButtons();
		}
		
		// This runs at once, not after the animation.
		updateHintButton();
	}
	
	public void updateHintButton()
	{
		// With nothing left to hint, the button is enabled immediately. Otherwise a countdown
		// starts with the stage flags.
		if (this.allHintsShown())
		{
			hintButton.setEnabledState(true);
		}
		else
		{
			hintButton.startTimer(isFirstStage(), isSecondStage());
		}
	}
	
	public void pauseHint()
	{
		hintButton.stopTimer();
	}
	
	public void cancelTimer()
	{
		if (this.hintTimer != null)
		{
			this.hintTimer.cancel();
		}
		
		this.hintTimer = null;
	}
	
	public void scheduleHintReminder()
	{
		SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
		final boolean hintTipShown = prefs.getBoolean("s70", false);
		final boolean editTipShown = prefs.getBoolean("s71", false);
		
		// Skipped once both tips have been seen. The flags are read at scheduling, so 30 seconds
		// later the run shows the hint tip if that tip was unseen, and otherwise the open-letter
		// tip.
		if (!(hintTipShown && editTipShown))
		{
			this.cancelTimer();
			this.hintTimer = new Timer();
			this.hintTimer.schedule(
				new TimerTask()
				{
					public void run()
					{
						if (!hintTipShown)
						{
							// TimerTask runs off the UI thread, so the tip and its flag write are
							// posted back to it.
							getActivity().runOnUiThread(
								new Runnable()
								{
									@Override
									public void run()
									{
										showHintTip();
										
										SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
										prefs.edit().putBoolean("s70", true).commit();
									}
								});
						}
						else
						{
							getActivity().runOnUiThread(
								new Runnable()
								{
									@Override
									public void run()
									{
										showOpenLetterTip();
										
										SharedPreferences prefs = SecurePrefs.getPreferences(getActivity());
										prefs.edit().putBoolean("s71", true).commit();
									}
								});
						}
					}
				}, 30 * 1000);
		}
	}
	
	public void updateTipsCount(Integer count)
	{
		// With a null count, the stored value from s10 is shown, defaulting to 5.
		if (count == null)
		{
			count = SecurePrefs.getPreferences(getActivity()).getInt("s10", 5);
		}
		
		this.tipsButton.setTipsCount(count);
	}
}
