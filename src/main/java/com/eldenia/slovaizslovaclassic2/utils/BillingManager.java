/*
 * Connects to Google Play Billing, keeps ownership flags for one-time products in static fields
 * mirrored in SecurePrefs, and applies new and restored purchases. The constructor loads the
 * cached flags first, so ownership is known before any network reply. It then starts a connection
 * whose setup callback fetches product details into productDetailsById and restores owned
 * purchases. New purchases arrive through the PurchasesUpdatedListener and go to handlePurchase,
 * which grants content, credits tips once per purchase token, and consumes tip packs or
 * acknowledges the rest. launchPurchaseFlow works only for products whose details have arrived.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appodeal.ads.Appodeal;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePreferences;
import com.eldenia.slovaizslovaclassic2.utils.securedprefs.SecurePrefs;

import app.level.LevelScreen;
import app.level.Screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class BillingManager
{
	/**
	 * Read by AdManager to skip interstitials and to start only rewarded video.
	 */
	public static boolean adsDisabled;

	public static boolean hintsAcceleratorOwned;

	public static boolean bonusLevelsOwned;

	public static boolean allLevelsOwned;

	private BillingClient billingClient;
	private MainActivity activity;
	/**
	 * Filled only by restorePurchases, one entry per product id in each purchased order.
	 */
	public Map<String, Purchase> purchasesById = new HashMap<>();

	/**
	 * Filled by queryProductDetails; launchPurchaseFlow needs an entry here to start a purchase.
	 */
	public Map<String, ProductDetails> productDetailsById = new HashMap<>();

	public BillingManager(MainActivity activity)
	{
		SecurePreferences prefs = SecurePrefs.getPreferences(activity);

		// The cached flags are static, so any later BillingManager overwrites them from prefs
		// again.
		bonusLevelsOwned = prefs.getBoolean("s46", false);
		allLevelsOwned = prefs.getBoolean("s60", false);
		hintsAcceleratorOwned = prefs.getBoolean("s62", false);
		adsDisabled = prefs.getBoolean("s61", false);
		this.activity = activity;

		// Pending one-time purchases are allowed; they reach handlePurchase but are ignored until
		// their state becomes PURCHASED.
		PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
		PurchasesUpdatedListener updateListener = new PurchasesUpdatedListener()
		{
			@Override
			public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases)
			{
				// Only the listed codes produce a message; others, such as a user cancel, leave
				// this null and show nothing.
				String additionalError = null;
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				{
					if (purchases != null)
					{
						for (Purchase purchase : purchases)
						{
							handlePurchase(purchase);
						}
					}
				}
				else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
				{
					additionalError = "Внутренние покупки не доступны на устройстве";
				}
				else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
				{
					additionalError = "Отсутствует интернет соединение";
				}
				else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
				{
					additionalError = "Отсутствует соединение с Google Play";
				}
				else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.NETWORK_ERROR)
				{
					additionalError = "Ошибка сети";
				}
				else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR)
				{
					additionalError = "Фатальная ошибка Google Play";
				}
				else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR)
				{
					additionalError = "Ошибка разработчика";
				}
				if (additionalError != null)
				{
					activity.showMessage(additionalError, 2000, (byte) 2);
				}
			}
		};
		billingClient = BillingClient.newBuilder(activity).enablePendingPurchases(pendingPurchasesParams).setListener(updateListener).build();
		billingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult billingResult)
			{
				// Details and restore are requested only after a successful setup; on failure both
				// maps stay empty.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				{
					queryProductDetails();
					billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
							new PurchasesResponseListener()
					{
						@Override
						public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, List<Purchase> purchases)
						{
							if (purchases != null)
							{
								// Restoring sets ownership flags only; it never credits tips or
								// consumes anything.
								restorePurchases(purchases);
							}
						}
					});
				}
			}

			@Override
			public void onBillingServiceDisconnected()
			{

			}
		});
	}

	/**
	 * Only the PURCHASED state is applied; each product found in the order adds its effect, so one
	 * order can trigger several branches.
	 */
	private void handlePurchase(Purchase purchase)
	{
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
		{
			SecurePreferences prefs = SecurePrefs.getPreferences(activity);
			SecurePreferences.Editor editor = prefs.edit();
			List<String> products = purchase.getProducts();
			int tipsToAdd = 0;
			// Tip packs are consumable; everything else is acknowledged
			boolean tipsChanged = false;
			if (products.contains("all_levels_unlock"))
			{
				editor.putBoolean("s60", true);
				allLevelsOwned = true;
				// An open level screen is released so the newly unlocked levels take effect.
				Screen currentScreen = activity.getCurrentScreen();
				if (currentScreen instanceof LevelScreen)
				{
					((LevelScreen) currentScreen).releaseField();
				}
				// Each branch reports a fixed USD amount to Appodeal for tracking.
				Appodeal.trackInAppPurchase(activity, 4.99, "USD");
			}
			if (products.contains("bonus_levels_unlock"))
			{
				editor.putBoolean("s46", true);
				bonusLevelsOwned = true;
				Appodeal.trackInAppPurchase(activity, 1.99, "USD");
			}
			if (products.contains("disable_ad"))
			{
				editor.putBoolean("s61", true);
				adsDisabled = true;
				Appodeal.trackInAppPurchase(activity, 2.49, "USD");
			}
			if (products.contains("hints_accelerator"))
			{
				editor.putBoolean("s62", true);
				hintsAcceleratorOwned = true;
				Appodeal.trackInAppPurchase(activity, 1.49, "USD");
			}
			if (products.contains("disable_ads_plus_hints_accelerator"))
			{
				editor.putBoolean("s61", true);
				editor.putBoolean("s62", true);
				adsDisabled = true;
				hintsAcceleratorOwned = true;
				Appodeal.trackInAppPurchase(activity, 2.99, "USD");
			}
			if (products.contains("disable_ads_plus_hints_accelerator_plus_100_tips"))
			{
				editor.putBoolean("s61", true);
				editor.putBoolean("s62", true);
				adsDisabled = true;
				hintsAcceleratorOwned = true;
				String purchaseToken = purchase.getPurchaseToken();
				// Tips are credited only when this token differs from the stored one; for example,
				// on first delivery of token T (nothing stored) 100 tips are added and T is saved,
				// and a second delivery of T adds nothing.
				if (!purchaseToken.equals(prefs.getString("s63", null)))
				{
					tipsToAdd += 100;
					Appodeal.trackInAppPurchase(activity, 3.99, "USD");
				}
				editor.putString("s63", purchaseToken);
			}
			if (products.contains("buy_tips_20"))
			{
				String purchaseToken = purchase.getPurchaseToken();
				if (!purchaseToken.equals(prefs.getString("s64", null)))
				{
					tipsToAdd += 20;
					Appodeal.trackInAppPurchase(activity, 0.99, "USD");
				}
				editor.putString("s64", purchaseToken);
				// Marked even when the token matched, so a repeated delivery is still consumed.
				tipsChanged = true;
			}
			if (products.contains("buy_tips_50"))
			{
				String purchaseToken = purchase.getPurchaseToken();
				if (!purchaseToken.equals(prefs.getString("s65", null)))
				{
					tipsToAdd += 50;
					Appodeal.trackInAppPurchase(activity, 1.99, "USD");
				}
				editor.putString("s65", purchaseToken);
				tipsChanged = true;
			}
			if (products.contains("buy_tips_100"))
			{
				String purchaseToken = purchase.getPurchaseToken();
				if (!purchaseToken.equals(prefs.getString("s66", null)))
				{
					tipsToAdd += 100;
					Appodeal.trackInAppPurchase(activity, 2.99, "USD");
				}
				editor.putString("s66", purchaseToken);
				tipsChanged = true;
			}
			// Flags and tokens are committed before the UI is updated.
			editor.commit();
			activity.showMessage("Спасибо за покупку!", 2000, (byte) 1);
			if (tipsToAdd > 0)
			{
				LivesUtils.addLives(activity, tipsToAdd, false);
				Screen screen = activity.getCurrentScreen();
				if (screen instanceof LevelScreen)
				{
					((LevelScreen) screen).updateTipsCount(null);
				}
			}
			// Non-tip purchases may unlock content, so the field is refreshed; tip purchases only
			// update the counter above.
			if (!tipsChanged)
			{
				Screen currentScreen = activity.getCurrentScreen();
				if (currentScreen instanceof LevelScreen)
				{
					((LevelScreen) currentScreen).refreshField();
				}
			}
			if (!purchase.isAcknowledged())
			{
				// Tip packs are consumed so they can be bought again; all other products,
				// including the bundle with 100 tips, are acknowledged. Results of both calls are
				// ignored.
				if (tipsChanged)
				{
					ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
					billingClient.consumeAsync(params, new ConsumeResponseListener()
					{
						@Override
						public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String message)
						{
						}
					});
				}
				else
				{
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken()).build();
					billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
					{
						@Override
						public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult)
						{
						}
					});
				}
			}
		}
	}

	/**
	 * A single builder is reused; each build call creates a Product from its current id and type.
	 */
	private void queryProductDetails()
	{
		QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		products.add(builder.setProductId("bonus_levels_unlock").setProductType(BillingClient.ProductType.INAPP).build());
		products.add(builder.setProductId("all_levels_unlock").setProductType(BillingClient.ProductType.INAPP).build());
		products.add(builder.setProductId("hints_accelerator").setProductType(BillingClient.ProductType.INAPP).build());
		products.add(builder.setProductId("buy_tips_100").setProductType(BillingClient.ProductType.INAPP).build());
		products.add(builder.setProductId("buy_tips_50").setProductType(BillingClient.ProductType.INAPP).build());
		products.add(builder.setProductId("buy_tips_20").setProductType(BillingClient.ProductType.INAPP).build());
		products.add(builder.setProductId("disable_ad").setProductType(BillingClient.ProductType.INAPP).build());
		products.add(builder.setProductId("disable_ads_plus_hints_accelerator_plus_100_tips").setProductType(BillingClient.ProductType.INAPP).build());
		products.add(builder.setProductId("disable_ads_plus_hints_accelerator").setProductType(BillingClient.ProductType.INAPP).build());
		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
		billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener()
		{
			@Override
			public void onProductDetailsResponse(@NonNull BillingResult billingResult,
										  @NonNull QueryProductDetailsResult queryProductDetailsResult)
			{
				// Only an OK response fills the map, keyed by product id; ids the store does not
				// return stay absent.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				{
					List<ProductDetails> list = queryProductDetailsResult.getProductDetailsList();
					for (ProductDetails details : list)
					{
						productDetailsById.put(details.getProductId(), details);
					}
				}
			}
		});
	}

	/**
	 * Ownership flags are only set to true here, never cleared; a single commit writes them all
	 * after the loop.
	 */
	private void restorePurchases(List<Purchase> purchases)
	{
		SecurePreferences prefs = SecurePrefs.getPreferences(activity);
		SecurePreferences.Editor editor = prefs.edit();
		for (Purchase purchase : purchases)
		{
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
			{
				List<String> products = purchase.getProducts();
				for (String id : products)
				{
					purchasesById.put(id, purchase);
				}
				if (products.contains("all_levels_unlock"))
				{
					editor.putBoolean("s60", true);
					allLevelsOwned = true;
				}
				if (products.contains("bonus_levels_unlock"))
				{
					editor.putBoolean("s46", true);
					bonusLevelsOwned = true;
				}
				if (products.contains("disable_ad"))
				{
					editor.putBoolean("s61", true);
					adsDisabled = true;
				}
				if (products.contains("hints_accelerator"))
				{
					editor.putBoolean("s62", true);
					hintsAcceleratorOwned = true;
				}
				if (products.contains("disable_ads_plus_hints_accelerator"))
				{
					editor.putBoolean("s61", true);
					editor.putBoolean("s62", true);
					adsDisabled = true;
					hintsAcceleratorOwned = true;
				}
				if (products.contains("disable_ads_plus_hints_accelerator_plus_100_tips"))
				{
					editor.putBoolean("s61", true);
					editor.putBoolean("s62", true);
					adsDisabled = true;
					hintsAcceleratorOwned = true;
				}
			}
		}
		editor.commit();
	}

	/**
	 * Setting the field to null makes a second call do nothing.
	 */
	public void endConnection()
	{
		if (billingClient != null)
		{
			billingClient.endConnection();
			billingClient = null;
		}
	}

	public void launchPurchaseFlow(String id)
	{
		// Details arrive asynchronously after setup; until then, or if that query failed, the
		// error message is shown instead.
		ProductDetails productDetails = productDetailsById.get(id);
		if (productDetails != null)
		{
			List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
					Collections.singletonList(
							BillingFlowParams.ProductDetailsParams.newBuilder()
									.setProductDetails(productDetails)
									.build());
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(productDetailsParamsList)
					.build();

			billingClient.launchBillingFlow(activity, billingFlowParams);
		}
		else
		{
			activity.showMessage("Нет доступа к Google Play. Проверьте наличие интернет-соединения и перезапустите игру.", 2000, (byte) 2);
		}
	}
}
