/*
 * Builds one card of the in-app shop: a bordered tile with one icon or a set of small icons, up to
 * three centred text lines, and a rounded button labelled with the product's price, whose click
 * starts a purchase. The byte type chosen at construction decides the texts, the icons and the
 * product id. All positions are computed once in the constructor from the sizes of the shared
 * border and icon bitmaps, and dispatchDraw only reads them. Prices are read from the billing
 * manager's product-details map once, at construction. setEnabledState swaps in disabled paints
 * and makes clicks do nothing.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.billingclient.api.ProductDetails;
import com.eldenia.slovaizslovaclassic2.activity.MainActivity;
import com.eldenia.slovaizslovaclassic2.utils.GameBitmaps;
import com.eldenia.slovaizslovaclassic2.utils.PaintHolder;
import com.eldenia.slovaizslovaclassic2.utils.ViewUtils;

import java.util.Map;

public class ShopItemView extends RelativeLayout {

    /**
     * Read in the constructor and again in the click listener; only values 1 to 8 select a
     * product.
     */
    private final byte type;

    private Bitmap background;
    private Bitmap icon;
    private Bitmap primaryIcon;
    private Bitmap secondaryIcon;
    private Bitmap thirdIcon;

    /**
     * These hold references to PaintHolder paints, which setEnabledState replaces as a whole.
     */
    private Paint imagePaint;
    private Paint textPaint;
    private Paint framePaint;
    /**
     * Null until setEnabledState is first called; Canvas then draws the border with default paint
     * settings.
     */
    private Paint backgroundPaint;

    private String buttonText;
    private String title;
    private String subtitle;
    private String footnote;
    private int iconX;
    private int iconY;
    private int primaryX;
    private int primaryY;
    private int secondaryX;
    private int secondaryY;
    private int thirdX;
    private int thirdY;
    private int titleX;
    private int titleY;
    private int subtitleX;
    private int subtitleY;
    private int footnoteX;
    private int footnoteY;
    private int cornerRadius;
    private int buttonTextX;
    private int buttonTextY;
    /**
     * Checked on every click; false makes the click do nothing.
     */
    private boolean enabled = true;

    private RectF buttonRect;

    /**
     * Any type outside 1 to 8 leaves title and buttonText unset, and the text measuring below
     * needs both. All layout derives from the sizes of GameBitmaps.noIdeas and background.
     */
    public ShopItemView(MainActivity activity, byte type) {
        super(activity);

        this.type = type;

        background = GameBitmaps.shopItemBorder;
        icon = null;
        imagePaint = PaintHolder.imagePaint;
        textPaint = PaintHolder.textPaint;
        framePaint = PaintHolder.framePaint;

        // Prices are looked up from this map only here, into buttonText.
        Map<String, ProductDetails> productDetails = activity.getBillingManager().productDetailsById;

        // Types 1 to 3 differ only in the hint count, which becomes the title, and in the product
        // id.
        if (type == 1 || type == 2 || type == 3) {
            int count = 0;
            if (type == 1) {
                count = 20;
                buttonText = getPrice(productDetails, "buy_tips_20");
            } else if (type == 2) {
                count = 50;
                buttonText = getPrice(productDetails, "buy_tips_50");
            } else if (type == 3) {
                count = 100;
                buttonText = getPrice(productDetails, "buy_tips_100");
            }

            this.title = String.valueOf(count);
            this.subtitle = "ПОДСКАЗОК";
            footnote = "";
            icon = GameBitmaps.noIdeas;

        } else if (type == 4) {
            this.title = "УСКОРИТЕЛЬ";
            this.subtitle = "ПОДСКАЗОК";
            footnote = "";
            buttonText = getPrice(productDetails, "hints_accelerator");
            icon = GameBitmaps.hintsAccelerator;
        } else if (type == 5) {
            this.title = "ОТКЛЮЧИТЬ";
            this.subtitle = "РЕКЛАМУ";
            footnote = "";
            buttonText = getPrice(productDetails, "disable_ad");
            icon = GameBitmaps.disableAds;
        } else if (type == 6) {
            this.title = "ОТКРЫТЬ";
            this.subtitle = "ВСЕ УРОВНИ";
            footnote = "";
            buttonText = getPrice(productDetails, "all_levels_unlock");
            icon = GameBitmaps.levelsUnlock;
        }

        // This is a separate chain from the one above; types 7 and 8 draw two or three small icons
        // and leave icon null.
        if (type == 7) {//2 in 1
            this.title = "КОМПЛЕКТ 1";
            this.subtitle = "";
            footnote = "";
            buttonText = getPrice(productDetails, "disable_ads_plus_hints_accelerator");

            primaryIcon = GameBitmaps.disableAdsSmall;
            secondaryIcon = GameBitmaps.hintsAcceleratorSmall;
            // Centres the small icon within the large icon's height, then lowers it by the same
            // quarter margin the large icons use. With noIdeas 200 tall and a small icon 120 tall,
            // offsetY is 40 and primaryY is 90.
            int offsetY = (GameBitmaps.noIdeas.getHeight() - primaryIcon.getHeight()) / 2;
            primaryX = GameBitmaps.noIdeas.getWidth() / 5;
            primaryY = offsetY + GameBitmaps.noIdeas.getHeight() / 4;
            // Mirrors primaryX from the right edge: a 400-wide border, a 120-wide icon and
            // primaryX 40 give secondaryX 240.
            secondaryX = background.getWidth() - secondaryIcon.getWidth() - primaryX;
            secondaryY = primaryY;

        } else if (type == 8) {//3 in 1
            this.title = "";
            this.subtitle = "";
            footnote = "КОМПЛЕКТ 2";
            buttonText = getPrice(productDetails, "disable_ads_plus_hints_accelerator_plus_100_tips");

            primaryIcon = GameBitmaps.disableAdsSmall;
            secondaryIcon = GameBitmaps.hintsAcceleratorSmall;
            thirdIcon = GameBitmaps.noIdeasSmall;

            primaryX = GameBitmaps.noIdeas.getWidth() / 5;
            // Unlike type 7, the top pair gets no centring offset, which leaves room for the third
            // icon below it.
            primaryY = GameBitmaps.noIdeas.getHeight() / 4;
            secondaryX = background.getWidth() - secondaryIcon.getWidth() - primaryX;
            secondaryY = GameBitmaps.noIdeas.getHeight() / 4;

            thirdX = (background.getWidth() - thirdIcon.getWidth()) / 2;
            // The third icon sits centred under the first two, using half the side margin as the
            // vertical gap. With noIdeas 200×200 and primaryIcon height 120, primaryX is 40,
            // primaryY is 50 and thirdY is 50 + 120 + 20 = 190.
            thirdY = primaryY + primaryIcon.getHeight() + primaryX / 2;
        } else {
            // Single-icon types are placed by noIdeas's size, so every icon drawn here is
            // positioned as if it had those dimensions.
            iconX = (background.getWidth() - GameBitmaps.noIdeas.getWidth()) / 2;
            iconY = GameBitmaps.noIdeas.getHeight() / 4;
        }

        // Centering also compensates for the text's left bearing
        Rect bounds = new Rect();
        PaintHolder.textPaint.getTextBounds(this.title, 0, this.title.length(), bounds);
        // A 400-wide border and bounds left 2, right 102 give x 148, so the ink spans 150 to 250
        // around the middle at 200.
        titleX = (GameBitmaps.shopItemBorder.getWidth() - bounds.right - bounds.left) / 2;
        PaintHolder.textPaint.getTextBounds(this.subtitle, 0, this.subtitle.length(), bounds);
        subtitleX = (GameBitmaps.shopItemBorder.getWidth() - bounds.right - bounds.left) / 2;
        PaintHolder.textPaint.getTextBounds(this.footnote, 0, this.footnote.length(), bounds);
        footnoteX = (GameBitmaps.shopItemBorder.getWidth() - bounds.right - bounds.left) / 2;

        // These are baselines stacked under the icon. With noIdeas height 200: title 300,
        // subtitle 360, footnote 410, button top 460, button height 100, corner radius 20.
        int intervalY = GameBitmaps.noIdeas.getHeight() / 4;
        titleY = (int) (GameBitmaps.noIdeas.getHeight() * 1.5);
        subtitleY = (int) (titleY + intervalY * 1.2);
        footnoteY = subtitleY + intervalY;

        // The button is 80 percent of the border width and centred; a 400-wide border gives width
        // 320 and left 40.
        int buttonWidth = (int) (GameBitmaps.shopItemBorder.getWidth() * 0.8);
        int buttonHeight = GameBitmaps.noIdeas.getHeight() / 2;

        int left = (GameBitmaps.shopItemBorder.getWidth() - buttonWidth) / 2;
        int top = footnoteY + intervalY;

        buttonRect = new RectF(left, top, left + buttonWidth, top + buttonHeight);
        cornerRadius = buttonHeight / 5;

        PaintHolder.buttonTextPaint.getTextBounds(buttonText, 0, buttonText.length(), bounds);

        buttonTextX = left + (buttonWidth - bounds.right - bounds.left) / 2;
        // Centres the ink vertically: height 100 with bounds top -30, bottom 0 puts the baseline
        // 65 below top and the ink from 35 to 65.
        buttonTextY = top + (buttonHeight - bounds.bottom - bounds.top) / 2;
        // Installs ViewUtils' press listener with factor 1.03. The click maps each type to the
        // same product id used for its price above, so a changed id must be changed in both
        // places.
        ViewUtils.setPressScaleListener(activity, this, 1.03f, new ClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled) {
                    if (ShopItemView.this.type == 1) {
                        activity.getBillingManager().launchPurchaseFlow("buy_tips_20");
                    } else if (ShopItemView.this.type == 2) {
                        activity.getBillingManager().launchPurchaseFlow("buy_tips_50");
                    } else if (ShopItemView.this.type == 3) {
                        activity.getBillingManager().launchPurchaseFlow("buy_tips_100");
                    } else if (ShopItemView.this.type == 4) {
                        activity.getBillingManager().launchPurchaseFlow("hints_accelerator");
                    } else if (ShopItemView.this.type == 5) {
                        activity.getBillingManager().launchPurchaseFlow("disable_ad");
                    } else if (ShopItemView.this.type == 6) {
                        activity.getBillingManager().launchPurchaseFlow("all_levels_unlock");
                    } else if (ShopItemView.this.type == 7) {
                        activity.getBillingManager().launchPurchaseFlow("disable_ads_plus_hints_accelerator");
                    } else if (ShopItemView.this.type == 8) {
                        activity.getBillingManager().launchPurchaseFlow("disable_ads_plus_hints_accelerator_plus_100_tips");
                    }

                }
            }
        });
    }

    // Formatted price of the product, or "..." while it is not known yet
    private String getPrice(Map<String, ProductDetails> map, String id) {
        // A null map, an unknown id and an empty formatted price all fall through to the
        // placeholder.
        if (map != null) {
            ProductDetails productDetails = map.get(id);
            if (productDetails != null) {
                String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                if (!price.isEmpty()) {
                    return price;
                }
            }
        }
        return "...";
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Everything is painted before super.dispatchDraw, so child views appear above the card.
        // Only the icon fields this type set are non-null, so only its own branches below draw.
        canvas.drawBitmap(background, 0, 0, backgroundPaint);
        if (icon != null) {
            canvas.drawBitmap(icon, iconX, iconY, imagePaint);
        }

        if (null != primaryIcon) {
            canvas.drawBitmap(primaryIcon, primaryX, primaryY, imagePaint);
        }

        if (null != secondaryIcon) {
            canvas.drawBitmap(secondaryIcon, secondaryX, secondaryY, imagePaint);
        }

        if (null != thirdIcon) {
            canvas.drawBitmap(thirdIcon, thirdX, thirdY, imagePaint);
        }

        // Types leave some of these texts empty; an empty string leaves no ink.
        canvas.drawText(title, titleX, titleY, textPaint);
        canvas.drawText(subtitle, subtitleX, subtitleY, textPaint);
        canvas.drawText(footnote, footnoteX, footnoteY, textPaint);
        canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, framePaint);
        canvas.drawText(buttonText, buttonTextX, buttonTextY, PaintHolder.buttonTextPaint);

        super.dispatchDraw(canvas);
    }

    /**
     * Only reassigns references, so the shared PaintHolder paints stay as they are for other
     * views.
     */
    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            // The chained assignment gives both the border and the icons the normal image paint.
            backgroundPaint = imagePaint = PaintHolder.imagePaint;
            textPaint = PaintHolder.textPaint;
            framePaint = PaintHolder.framePaint;
        } else {
            // When MainActivity.blackNavigationBar is set, a disabled card keeps its border at
            // normal paint and dims only the icons, texts and frame.
            if (MainActivity.blackNavigationBar) {
                backgroundPaint = PaintHolder.imagePaint;
            } else {
                backgroundPaint = PaintHolder.disabledPaint;
            }
            imagePaint = PaintHolder.disabledPaint;
            textPaint = PaintHolder.disabledTextPaint;
            framePaint = PaintHolder.disabledFramePaint;

        }
        // Redraws with the new paints; the click check reads enabled directly, so it needs no
        // redraw.
        invalidate();
    }


}
