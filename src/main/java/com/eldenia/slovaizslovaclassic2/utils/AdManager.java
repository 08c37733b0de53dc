/*
 * Decides when Appodeal interstitial and rewarded-video ads are shown, and always hands control
 * back through an ActionCallback so the caller's flow goes on whether or not an ad appears. init
 * probes the WebView and sets the same-day flag before it starts the SDK. maybeShowInterstitial
 * compares the time since lastAdTime with remotely configured delays, while startTimer and
 * onLevelPlayed build up accumulatedMillis for maybeShowTimerAd. All state lives in static fields
 * shared by the UI thread, a Timer thread and short-lived background threads. While
 * BillingManager.adsDisabled is set, the interstitial paths call the callback at once.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.app.Activity;
import android.util.AndroidRuntimeException;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import app.dialog.HintDialogs;
import app.level.LevelScreen;
import app.level.Screen;
import app.ui.ActionCallback;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("WeakerAccess")
public abstract class AdManager
{
	/**
	 * When true, the short delay pair applies; each shown interstitial sets it, and a background
	 * task clears it after shortAdMaxTime unless that task is cancelled first.
	 */
	private static boolean useSecondaryInterval = true;
	/**
	 * The first maybeShowInterstitial call only seeds lastAdTime, so no interstitial can appear on
	 * that call.
	 */
	private static boolean firstRun = true;
	/**
	 * Wall-clock millis of the last successful show, set by both interstitials and rewarded
	 * videos.
	 */
	private static long lastAdTime;
	/**
	 * Play time counted in 30-second steps by the timer and compared with timerAdDelay.
	 */
	private static long accumulatedMillis;
	private static Timer timer;
	private static CancellableTask pendingTask;
	/**
	 * Levels reported since the last timer tick; any nonzero count makes that tick count.
	 */
	private static int levelsPlayed;
	/**
	 * Set by init when the stored time is 0 or falls on today's calendar day; doubleIfEnabled then
	 * may double the delays.
	 */
	private static boolean noAdsToday = false;
	/**
	 * Set when the WebView probe fails; every ad show path then skips the SDK.
	 */
	private static boolean webViewFailed = false;

	public static void onLevelPlayed()
	{
		levelsPlayed++;
	}

	public static void warmUp()
	{
	}

	/**
	 * Cancels only the Timer; a pending interval task keeps running.
	 */
	public static void stopTimerIfEnabled()
	{
		if (!BillingManager.adsDisabled)
		{
			cancelTimer();
		}
	}

	static void stopPendingTask()
	{
		cancelTask();
	}

	private static void cancelTask()
	{
		if (pendingTask != null)
		{
			pendingTask.cancel();
			pendingTask = null;
		}
	}

	/**
	 * The field keeps the cancelled Timer; startTimer always replaces it with a new one.
	 */
	private static void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
		}
	}

	/**
	 * Restarts counting from zero with a fixed-rate tick after 30 s and every 30 s after that. A
	 * tick with no level played adds nothing, so idle time is not counted; for example, levels
	 * played in three of four intervals give 90000 ms.
	 */
	public static void startTimer()
	{
		if (!BillingManager.adsDisabled)
		{
			cancelTask();
			accumulatedMillis = 0;
			cancelTimer();
			timer = new Timer();
			// Every 30 seconds, count the interval only if a level was played during it
			timer.scheduleAtFixedRate(new TimerTask()
			{
				@Override
				public void run()
				{
					if (levelsPlayed > 0)
					{
						accumulatedMillis += 30000;
						levelsPlayed = 0;
					}
				}
			}, 30000, 30000);
		}
	}

	private static int doubleIfEnabled(int millis)
	{
		// Both conditions are needed; for example, with both set, a delay of 60000 ms becomes
		// 120000.
		if (noAdsToday && RemoteConfigValues.increaseAdShowDelayForDay1)
		{
			return millis * 2;
		}
		else
		{
			return millis;
		}
	}

	public static void maybeShowInterstitial(final MainActivity activity, final String where, final ActionCallback callback)
	{
		if (BillingManager.adsDisabled)
		{
			callback.onAction();
		}
		else
		{
			if (!firstRun)
			{
				boolean maybeEnoughTimeForAd1 = System.currentTimeMillis() > lastAdTime
						+ doubleIfEnabled(useSecondaryInterval ? RemoteConfigValues.adShowDelayShort1 : RemoteConfigValues.adShowDelay1);
				boolean maybeEnoughTimeForAd2 = System.currentTimeMillis() > lastAdTime
						+ doubleIfEnabled(useSecondaryInterval ? RemoteConfigValues.adShowDelayShort2 : RemoteConfigValues.adShowDelay2);
				// The "change_level" placement is checked against the first delay pair, and every
				// other placement against the second.
				boolean isLevelWindow = "change_level".equals(where);
				if ((isLevelWindow && maybeEnoughTimeForAd1) || (!isLevelWindow && maybeEnoughTimeForAd2))
				{
					showInterstitialAd(activity, where, callback);
				}
				else
				{
					callback.onAction();
				}
			}
			else
			{
				// Backdates lastAdTime by half the level delay, so the first level ad becomes
				// eligible after half the usual wait; for example, a delay of 120000 ms gives
				// lastAdTime = now − 60000.
				lastAdTime = System.currentTimeMillis() - doubleIfEnabled((useSecondaryInterval ? RemoteConfigValues.adShowDelayShort1 : RemoteConfigValues.adShowDelay1) / 2);
				callback.onAction();
				firstRun = false;
			}
		}
	}

	/**
	 * Shows a ready interstitial, or calls the callback straight away when the WebView failed,
	 * nothing is loaded or the show is refused.
	 */
	private static void showInterstitialAd(final MainActivity activity, final String where, final ActionCallback callback)
	{
		if (webViewFailed)
		{
			callback.onAction();
			return;
		}
		if (Appodeal.isLoaded(Appodeal.INTERSTITIAL))
		{
			InterstitialCallbacks callbacks = new InterstitialCallbacks()
			{
				@Override
				public void onInterstitialLoaded(boolean precache)
				{

				}

				@Override
				public void onInterstitialFailedToLoad()
				{

				}

				@Override
				public void onInterstitialShown()
				{
					// After a show the app uses the short interval; the task below switches to the
					// long one only if the ad stays up longer than shortAdMaxTime. Closing earlier
					// cancels the task, so the short interval remains.
					callback.onAction();
					stopPendingTask();

					useSecondaryInterval = true;

					pendingTask = new CancellableTask()
					{
						@Override
						public void run()
						{
							try
							{
								Thread.sleep(RemoteConfigValues.shortAdMaxTime);
							}
							catch (InterruptedException e)
							{
							}
							// A close or a later show cancels the task during its sleep, and the
							// flag is then left as it is.
							if (!isCancelled())
							{
								useSecondaryInterval = false;
							}
						}
					};
					new Thread(pendingTask).start();
				}

				@Override
				public void onInterstitialShowFailed()
				{
					callback.onAction();
				}

				@Override
				public void onInterstitialClicked()
				{
				}

				@Override
				public void onInterstitialClosed()
				{
					callback.onAction();
					stopPendingTask();
				}

				@Override
				public void onInterstitialExpired()
				{

				}
			};
			Appodeal.setInterstitialCallbacks(callbacks);

			// Fallback: continue after one second even if no ad callback arrives
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
					}

					// The callback runs on the UI thread, like the SDK callbacks.
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onAction();
						}
					});
				}
			}).start();

			// A refused show continues at once; an accepted one starts the delay clock from now.
			if (!Appodeal.show(activity, Appodeal.INTERSTITIAL, where))
			{
				callback.onAction();
			}
			else
			{
				lastAdTime = System.currentTimeMillis();
			}
		}
		else
		{
			callback.onAction();
		}
	}

	public static void init(final MainActivity activity, String appKey)
	{
		// Ads need a working WebView; probe it before initializing the SDK
		try
		{
			try
			{
				// The first probe; if it rejects the context, constructing a WebView is tried as a
				// fallback.
				WebSettings.getDefaultUserAgent(activity);
			}
			catch (IllegalArgumentException e)
			{
				try
				{
					new WebView(activity).getSettings().getUserAgentString();
				}
				catch (IllegalArgumentException e2)
				{
					handleNoJSFuckingWebView(e2);
				}
			}
		}
		catch (AndroidRuntimeException | NoClassDefFoundError | NullPointerException | NoSuchMethodError error)
		{
			// A missing or broken WebView marks ads unusable for this process.
			handleNoJSFuckingWebView(error);
		}
		catch (Exception e)
		{
			// Other exceptions are only logged and leave ads enabled.
			FirebaseHelper.logError(e);
		}
		// A stored value of 0 means no time is recorded, which counts the same as today.
		long lastShown = SecurePrefs.getPreferences(activity).getLong("s52", 0);
		if (lastShown == 0)
		{
			noAdsToday = true;
		}
		else
		{
			Calendar now = Calendar.getInstance();
			Calendar lastShownCal = Calendar.getInstance();
			lastShownCal.setTimeInMillis(lastShown);
			int doy1 = lastShownCal.get(Calendar.DAY_OF_YEAR);
			int year1 = lastShownCal.get(Calendar.YEAR);
			now.setTimeInMillis(System.currentTimeMillis());
			int doy2 = now.get(Calendar.DAY_OF_YEAR);
			int year2 = now.get(Calendar.YEAR);
			// Same day means equal day-of-year and year in the default time zone.
			if (doy1 == doy2 && year1 == year2)
			{
				noAdsToday = true;
			}
		}

		Appodeal.set728x90Banners(true);
		initAppodeal(activity, appKey);
	}

	private static void handleNoJSFuckingWebView(Throwable error)
	{
		webViewFailed = true;
		FirebaseHelper.logError(error);
	}

	/**
	 * Returns early when the WebView failed, so the SDK is never initialized in that case.
	 */
	private static void initAppodeal(final MainActivity activity, String appKey)
	{
		if (webViewFailed)
		{
			return;
		}
		disableNetworks();
		RewardedVideoCallbacks adCallbacks = new RewardedVideoCallbacks()
		{
			@Override
			public void onRewardedVideoLoaded(boolean precache)
			{
			}

			@Override
			public void onRewardedVideoFailedToLoad()
			{
			}

			@Override
			public void onRewardedVideoShown()
			{

			}

			@Override
			public void onRewardedVideoShowFailed()
			{

			}

			@Override
			public void onRewardedVideoFinished(double amount, String name)
			{

				// The reward amount is truncated; 0 refreshes hints instead of adding lives.
				int livesToAdd = (int) amount;
				if (livesToAdd == 0)
				{
					HintDialogs.refreshHint();
				}
				else
				{
					LivesUtils.addLives(activity, livesToAdd, false);
					Screen currentScreen = activity.getCurrentScreen();
					if (currentScreen instanceof LevelScreen)
					{
						((LevelScreen) currentScreen).updateTipsCount(null);
					}
					StringBuilder msgBuilder = new StringBuilder();
					// The word form depends on the count: one form for 1, another for 2 to 4, a
					// third otherwise; for example, 3 takes the second and 5 the third.
					if (livesToAdd == 1)
					{
						msgBuilder.append("Добавлена ");
					}
					else
					{
						msgBuilder.append("Добавлено ");
					}
					msgBuilder.append(livesToAdd);
					if (livesToAdd == 1)
					{
						msgBuilder.append(" подсказка");
					}
					else if (livesToAdd == 2 || livesToAdd == 3 || livesToAdd == 4)
					{
						msgBuilder.append(" подсказки");
					}
					else
					{
						msgBuilder.append(" подсказок");
					}
					activity.showMessage(msgBuilder.toString(), 2000, (byte) 1);
				}
			}

			@Override
			public void onRewardedVideoClosed(boolean finished)
			{
			}

			@Override
			public void onRewardedVideoExpired()
			{

			}

			@Override
			public void onRewardedVideoClicked()
			{

			}
		};
		Appodeal.setRewardedVideoCallbacks(adCallbacks);
		Appodeal.muteVideosIfCallsMuted(true);
		ApdInitializationCallback cb = new ApdInitializationCallback()
		{
			@Override
			public void onInitializationFinished(@Nullable List<ApdInitializationError> list)
			{
			}
		};
		// With ads disabled only rewarded video is initialized, so interstitials can never load.
		Appodeal.initialize(activity, appKey, BillingManager.adsDisabled ? Appodeal.REWARDED_VIDEO : Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO, cb);
	}

	private static void disableNetworks()
	{
		Appodeal.disableNetwork("facebook");
		Appodeal.disableNetwork("admob");
		Appodeal.disableNetwork("ironsource");
	}

	public static boolean isRewardedVideoReady()
	{
		if (webViewFailed)
		{
			return false;
		}
		return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
	}

	public static void showRewardedVideo(Activity activity, String where)
	{
		if (!webViewFailed)
		{
			if (Appodeal.show(activity, Appodeal.REWARDED_VIDEO, where))
			{
				lastAdTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * A positive amount is rounded and anything else gives 1; for example, 2.6 gives 3 and 0 gives
	 * 1.
	 */
	public static long getRewardAmount(String where)
	{
		double amount = Appodeal.getReward(where).getAmount();
		if (amount > 0)
		{
			return Math.round(amount);
		}
		else
		{
			return 1;
		}
	}

	/**
	 * Shows an interstitial once accumulated play time reaches timerAdDelay.
	 */
	public static void maybeShowTimerAd(final MainActivity activity, final ActionCallback callback)
	{
		if (BillingManager.adsDisabled)
		{
			callback.onAction();
		}
		else
		{
			if (accumulatedMillis >= RemoteConfigValues.timerAdDelay)
			{
				// Reset before showing, so the next timer ad needs the full delay again whether or
				// not this one appears.
				accumulatedMillis = 0;
				showInterstitialAd(activity, "timer_ad", callback);
			}
			else
			{
				callback.onAction();
			}
		}
	}

	/**
	 * The volatile flag is written from the UI thread and read by the worker thread after its
	 * sleep.
	 */
	private abstract static class CancellableTask implements Runnable
	{
		private volatile boolean cancelled = false;

		public void cancel()
		{
			cancelled = true;
		}

		public boolean isCancelled()
		{
			return cancelled;
		}
	}
}
