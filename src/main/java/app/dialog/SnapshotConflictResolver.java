package app.dialog;

import com.eldenia.slovaizslovaclassic2.R;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameSaveUtils;
import com.eldenia.slovaizslovaclassic2.utils.LevelsManagerV2;

import java.util.Map;

/**
 * After the first sign-in on this device, offers the progress found in the cloud. Restoring
 * applies it as MainActivity.loadSnapshot applies a snapshot; declining keeps this device's.
 */
public abstract class SnapshotConflictResolver {

	/**
	 * Either array may be null (that autosave was not found). Both are gzip, as written by
	 * GameSaveUtils.
	 */
	public static void resolve(final MainActivity activity, final byte[] mainData,
			final byte[] dictionaryData, String description) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialogBuilder(activity, R.style.CustomTheme)
				.setTitle("Сохранение в облаке")
				.setMessage("Найден прогресс, сохранённый в облаке"
						+ (description != null ? ":\n" + description : "")
						+ "\n\nВосстановить его вместо прогресса на этом устройстве?")
				.setCancelable(false)
				.setPositiveButton("Восстановить", (dialog, which) -> new Thread(() -> {
					boolean loaded = false;
					boolean err = false;
					if (dictionaryData != null) {
						loaded = GameSaveUtils.restoreFromBytes(activity, dictionaryData);
						err = !loaded;
					}
					if (mainData != null) {
						Map<String, ?> data = GameSaveUtils.parseSaveData(mainData, true);
						if (data == null) {
							err = true;
						} else {
							GameSaveUtils.applySaveData(activity, data);
							loaded = true;
						}
					}
					if (loaded) {
						LevelsManagerV2.reload(activity, true);
					}
					final String msg = err ? "Ошибка при загрузке сохранения" : "Сохранение загружено";
					activity.runOnUiThread(() -> {
						activity.reloadScreen();
						activity.showMessage(msg, 2000, (byte) 1);
					});
				}).start())
				.setNegativeButton("Оставить текущий", null)
				.show();
	}
}
