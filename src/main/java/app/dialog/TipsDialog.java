/*
 * Builds the cancelable dialog that lists ways to earn or buy hints and adjusts each row to the
 * current state. Rows are hidden when their option doesn't apply, and buttons are disabled when
 * offline or when sharing isn't due yet. The handlers close the dialog as they start their
 * actions. For the install option, a package receiver is registered before the store page opens;
 * when the chosen package is added, it records the package in secure preferences, grants four
 * lives and refreshes the level screen's hint count. The static receiver field is shared by the
 * install button, the receiver and unregisterPackageReceiver, so at most one is registered.
 */
package app.dialog;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.rules.LevelRules;
import app.level.LevelScreen;
import app.level.Screen;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.ActivityHelper;
import com.eldenia.slovaizslovaclassic2.utils.AdManager;
import com.eldenia.slovaizslovaclassic2.utils.LinkOpener;
import com.eldenia.slovaizslovaclassic2.utils.LivesUtils;
import com.eldenia.slovaizslovaclassic2.utils.ScreenshotUtils;
import com.eldenia.slovaizslovaclassic2.utils.ShareUtils;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import com.eldenia.slovaizslovaclassic2.R;

public abstract class TipsDialog {

	private static BroadcastReceiver packageReceiver;

	public static void show(MainActivity activity) {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity,
				R.style.CustomTheme);

		final View tipsView = activity.getLayoutInflater().inflate(
				R.layout.dialog_tips, null);

		builder.setCancelable(true);
		builder.setView(tipsView);

		if (!activity.isFinishing()) {
			final AlertDialog dialog = builder.create();

			((TextView) tipsView.findViewById(R.id.title))
					.setText("Получить подсказки");

			TextView textAskFriends = tipsView
					.findViewById(R.id.ask_friends_text);
			TextView textWatchVideo = tipsView
					.findViewById(R.id.watch_video_text);
			TextView textRecommend = tipsView
					.findViewById(R.id.recommend_text);
			TextView textRate = tipsView.findViewById(R.id.rate_text);
			TextView textInstall = tipsView
					.findViewById(R.id.install_text);
			TextView textBuy = tipsView.findViewById(R.id.buy_text);

			textAskFriends.setText("Попросить друзей помочь");
			textWatchVideo.setText("Посмотреть видео");
			textRecommend.setText("Посоветовать друзьям");
			textRate.setText("Оценить игру");
			textInstall.setText("Скачать приложение");
			textBuy.setText("Купить подсказки");

			final Button buttonAskFriends = tipsView
					.findViewById(R.id.ask_friends_button);
			final Button buttonRecommend = tipsView
					.findViewById(R.id.recommend_button);
			final Button buttonWatchVideo = tipsView
					.findViewById(R.id.watch_video_button);
			final Button buttonRate = tipsView
					.findViewById(R.id.rate_button);
			final Button buttonInstall = tipsView
					.findViewById(R.id.install_button);
			Button buttonBuy = tipsView.findViewById(R.id.buy_button);

			final RelativeLayout rateContainer = tipsView
					.findViewById(R.id.rate_container);
			final RelativeLayout watchVideoContainer = tipsView
					.findViewById(R.id.watch_video_container);
			final RelativeLayout recommendContainer = tipsView
					.findViewById(R.id.recommend_container);
			final RelativeLayout installContainer = tipsView
					.findViewById(R.id.install_container);

			final SharedPreferences securedPrefs = SecurePrefs.getPreferences(activity);

			// Stored flag; when set, the rating row is hidden below.
			boolean rated = securedPrefs.getBoolean("s12", false);

			boolean online = true;

			if (!ActivityHelper.isOnline(activity)) {
				online = false;
			}

			// Space-separated list of packages already rewarded, appended to by
			// PackageInstallReceiver.
			String rewardedPackages = securedPrefs.getString("s42", "");

			final PackageManager pm = activity.getPackageManager();

			String candidatePackage = null;

			// first promoted app that is neither installed nor already rewarded
			for (int i = 0; i < LevelRules.hintApps.length; i++) {
				candidatePackage = LevelRules.hintApps[i];
				// The stored list is tested by substring. Example: with hintApps {A, B}, A already
				// installed and B neither installed nor listed, the loop clears A, stops at B, and
				// B becomes the candidate; if every entry is skipped, the variable ends null.
				if (rewardedPackages.contains(candidatePackage)
						|| ActivityHelper.isPackageInstalled(candidatePackage, pm)) {
					candidatePackage = null;
					continue;
				} else {
					break;
				}
			}

			if (candidatePackage == null) {
				installContainer.setVisibility(View.GONE);
			}

			// Disabled rather than hidden, so the row stays visible but can't be tapped.
			if (!ShareUtils.isShareDue(securedPrefs)) {
				buttonRecommend.setEnabled(false);
			}

			// Offline, the three options that need the network are disabled; the video row depends
			// only on ad readiness below.
			if (!online) {
				buttonRate.setEnabled(false);
				buttonInstall.setEnabled(false);
				buttonRecommend.setEnabled(false);
			}

			if (AdManager.isRewardedVideoReady()) {
				// The button label shows the reward amount for this placement, prefixed with a
				// plus sign.
				buttonWatchVideo.setText("+" + AdManager.getRewardAmount("tips_dialog_r_video"));
			} else {
				watchVideoContainer.setVisibility(View.GONE);
			}

			if (rated) {
				rateContainer.setVisibility(View.GONE);
			}

			if (!ShareUtils.hasSocialShareApp(activity)) {
				recommendContainer.setVisibility(View.GONE);
			}

			buttonBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Screen screen = activity.getCurrentScreen();
					if (screen instanceof LevelScreen) {
						((LevelScreen) screen).onShopTap();
					}
					dialog.dismiss();
				}
			});

			buttonWatchVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.showRewardedVideo(activity, "tips_dialog_r_video");
					dialog.dismiss();
				}
			});

			buttonAskFriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// Without write-storage permission, the request is issued with code 6001 and
					// the handler returns, so no screenshot is shared on this tap.
					if (ContextCompat.checkSelfPermission(activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(activity,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								6001);
						return;
					}

					ScreenshotUtils.shareScreenshot(activity);
				}
			});

			buttonRecommend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ShareUtils.shareWithChooser(
							activity,
							null,
							String.format(
									"Слова из Слова - лучшая головоломка на составление слов! Присоединяйтесь! \n%s",
									LinkOpener.getAppLink(activity)),
							"Поделиться через", 325);
				}
			});

			buttonRate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					LinkOpener.openRatePage(activity, 326);
				}
			});

			// Copied into a final local so the anonymous listener can capture it.
			final String selectedPackage = candidatePackage;
			buttonInstall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedPackage != null) {
						dialog.dismiss();
						// The old receiver is dropped and the new one registered before the store
						// page opens, so an install broadcast arriving while the player is away is
						// still caught.
						unregisterPackageReceiver(activity);
						packageReceiver = new PackageInstallReceiver(activity,
								selectedPackage);
						IntentFilter intentFilter = new IntentFilter();
						intentFilter
								.addAction(android.content.Intent.ACTION_PACKAGE_ADDED);
						// Package broadcasts carry a package: URI, so the filter needs this data
						// scheme to match them.
						intentFilter.addDataScheme("package");
						activity.registerReceiver(packageReceiver,
								intentFilter);
						LinkOpener.openAppPage(activity, selectedPackage);
					}
				}
			});

			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}

	private static class PackageInstallReceiver extends BroadcastReceiver {
		private String packageName;
		private MainActivity activity;

		public PackageInstallReceiver(MainActivity activity, String packageName) {
			this.packageName = packageName;
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// For a package broadcast, the scheme-specific part of the data URI is the package
			// name.
			String addedPackage = intent.getData().getEncodedSchemeSpecificPart();
			if (packageName.equals(addedPackage)) {
				// Unregistering first means this receiver grants its reward once.
				unregisterPackageReceiver(activity);
				SharedPreferences securedPrefs = SecurePrefs
						.getPreferences(context);
				String installedHintsPackages = securedPrefs.getString(
						"s42", "");

				SharedPreferences.Editor editor = securedPrefs.edit();
				// Appends with a leading space to the list that the dialog's candidate search
				// reads, so this package is skipped next time.
				editor.putString("s42",
						installedHintsPackages + " " + packageName);
				editor.commit();
				LivesUtils.addLives(activity, 4, true);

				Screen screen = activity.getCurrentScreen();

				if (screen instanceof LevelScreen) {
					LevelScreen levelScreen = (LevelScreen) screen;
					levelScreen.updateTipsCount(null);
				}
			}
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered;
	 * that is ignored, and the field is cleared either way, so repeated calls do no harm.
	 */
	public static void unregisterPackageReceiver(MainActivity activity) {
		if (packageReceiver != null) {
			try {
				activity.unregisterReceiver(packageReceiver);
			} catch (IllegalArgumentException e) {
			}
			packageReceiver = null;
		}
	}

}
