/*
 * Renders a product "share card" bitmap and saves it as a JPEG, returning the file, or null with a
 * message, in a FileResult. Both generators download the first media image through loadFileFromUrl
 * and fit it into a black 600×600 square at the top. They then draw text rows below it: the
 * product code, an optional colored inventory-type tag, the price and stock lines. getTextWidth
 * supplies pixel widths for placing text side by side or right-aligned. The download is a
 * synchronous OkHttp call, so callers must run these methods off Android's main thread.
 */
package com.obnorel.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.R;
import com.obnorel.android.base.Constants;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.PriceRange;
import com.obnorel.android.model.Product;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProductImageGenerator {

    /**
     * Result holder; file is null whenever generation failed, and message then carries the
     * exception message or a failure label.
     */
    public static class FileResult {
        public File file;
        public String message;

        public FileResult(File file, String message) {
            this.file = file;
            this.message = message;
        }
    }

    /**
     * Builds a 600×800 card into the cache directory; a missing or unreadable product image still
     * yields a card, with an empty black square.
     */
    public static FileResult generate(Product product) {
        // The name depends only on the product code, so a repeated call for the same product
        // deletes and overwrites the earlier image.
        File file = new File(Constants.getCacheDir(ObnoRelApp.context()), UrlUtils.getNameFromUrl(product.getObnorel_code()) + "_v4.jpg");
        if(file.exists()) {
            file.delete();
        }
        try {
            int width = 600;
            int height = 600;
            // The extra 200 px below the 600 px square hold the text rows.
            Bitmap bitmap = Bitmap.createBitmap(width, height + 200, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            // Painting the square black first makes any letterbox margins around a non-square
            // photo black while the text band stays white.
            canvas.drawRect(new Rect(0, 0, 600, height), paint);

            // An empty media list throws here, which the catch below turns into a failure result.
            Media media = product.getMedias().get(0);
            File imageFile = ProductImageGenerator.loadFileFromUrl(media.getFile_url());
            if(imageFile != null && imageFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth/outHeight without allocating pixels; the
                // actual bitmap comes from the ImageUtils call with target width 600.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                Bitmap productBitmap = ImageUtils.decodeBitmapFromFile2(imageFile.getAbsolutePath(), width);
                Rect origRect = new Rect(0, 0, options.outWidth, options.outHeight);
                Rect newRect = new Rect(0, 0, productBitmap.getWidth(), productBitmap.getHeight());
                Rect destRect;
                int left, top, right, bottom;
                // Portrait images fit the full height and are centered horizontally, e.g. a
                // 300×450 bitmap gives newWidth = 300·600/450 = 400 and left = (600−400)/2 = 100,
                // so it spans x 100–500.
                if (newRect.height() > newRect.width()) {
                    //从上至下铺
                    int newHeight = width;
                    int newWidth = (int) (newRect.width() * newHeight * 1.0f / newRect.height());
                    left = (width - newWidth) / 2;
                    top = 0;
                    right = left + newWidth;
                    bottom = top + newHeight;
                    destRect = new Rect(left, top, right, bottom);
                } else {
                    //左右铺满
                    int newWidth = width;
                    int newHeight = (int) (newRect.height() * newWidth * 1.0f / newRect.width());
                    left = 0;
                    top = (height - newHeight) / 2;
                    right = left + newWidth;
                    bottom = top + newHeight;
                    destRect = new Rect(left, top, right, bottom);
                }
                canvas.drawBitmap(productBitmap, newRect, destRect, paint);
            }

            TextPaint leilianCodePaint = new TextPaint();
            leilianCodePaint.setColor(Color.BLACK);
            leilianCodePaint.setTextSize(20);
            leilianCodePaint.setAntiAlias(true);
            leilianCodePaint.setFakeBoldText(true);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(18);
            textPaint.setAntiAlias(true);

            TextPaint pricePaint = new TextPaint();
            pricePaint.setColor(Color.RED);
            pricePaint.setTextSize(18);
            pricePaint.setAntiAlias(true);
            pricePaint.setFakeBoldText(true);
            Paint.FontMetrics fontMetrics = leilianCodePaint.getFontMetrics();
            // FontMetrics.top is negative (above the baseline), so a baseline of 620 − top puts
            // the glyph tops near y = 620, just under the image.
            canvas.drawText(product.getObnorel_code(), 20, 600 + 20 - fontMetrics.top, leilianCodePaint);

            if(!TextUtils.isEmpty(product.getPub_inventory_type_string())) {

                TextPaint invPaint = new TextPaint();
                invPaint.setColor(Color.WHITE);
                invPaint.setTextSize(18);
                invPaint.setAntiAlias(true);

                // The tag sits 10 px right of the code's measured width and spans y 618–645; its
                // box runs from 2 px left of the text to 2 px past its measured width.
                int left = 30 + getTextWidth(leilianCodePaint, product.getObnorel_code());
                int top = 618;
                int right = left + getTextWidth(invPaint, product.getPub_inventory_type_string()) + 2;
                int bottom = 645;
                Paint tagPaint = new Paint();
                // Exact string matches pick the tag color; any other non-empty label falls through
                // to red.
                if ("现货".equals(product.getPub_inventory_type_string())) {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_green));
                } else if ("尾货".equals(product.getPub_inventory_type_string())) {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_blue_light));
                } else if ("需要开机".equals(product.getPub_inventory_type_string())) {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_purple));
                } else if("生产中".equals(product.getPub_inventory_type_string())) {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_yellow));
                } else {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_red));
                }
                tagPaint.setAntiAlias(true);
                canvas.drawRoundRect(new RectF(left - 2, top, right, bottom), 5, 5, tagPaint);
                fontMetrics = invPaint.getFontMetrics();
                // The x here equals the tag's left, so the white text lies inside the rounded
                // rectangle drawn just before it.
                canvas.drawText(product.getPub_inventory_type_string(), 30 + getTextWidth(leilianCodePaint, product.getObnorel_code()), 600 + 20 - fontMetrics.top, invPaint);
            }

            fontMetrics = textPaint.getFontMetrics();
            // Second text row: glyph tops at y = 654, 34 px below the code row.
            canvas.drawText("成品价：", 20, 600 + 54 - fontMetrics.top, textPaint);

            List<PriceRange> priceRangeList = PriceDisplayUtils.hasAreaProductPriceRange(product, product.getCategory());
            String price;
            // A range display is used only when the list is non-empty and at least one step is
            // marked to show; otherwise a single area price is formatted.
            if (priceRangeList != null && priceRangeList.size() > 0 && hasShowStep(priceRangeList)) {
                price = PriceDisplayUtils.displayAreaPriceRange(Application.context(), product.getLocalProductUnit(), priceRangeList);
            } else {
                price = PriceDisplayUtils.displayAreaPrice(Application.context(), product.getCategory(), product, false);
            }
            // The red price starts right after the measured width of the black label, on the same
            // baseline.
            canvas.drawText(price, 20 + getTextWidth(textPaint, "成品价："), 600 + 54 - fontMetrics.top, pricePaint);

            String inventroyStr = "";
            // With no inventory product the stock row draws an empty string; zero or negative
            // sellable yards on an empty-stock-buyable product show the bookable label instead of
            // "0".
            if(product.getInventory_product() != null) {
                if(product.getInventory_product().getSellable_inventory_product_yard() <= 0 && product.isEmptyStockBuyableType()) {
                    inventroyStr = Application.string(R.string.available_stock_format, "可预订");
                } else {
                    inventroyStr = Application.string(R.string.available_inventory_format_yard, MathUtils.formatInventory(product.getInventory_product().getSellable_inventory_product_yard()));
                }
            }
            // 920 − 232 = 688, the third row, 34 px below the price row.
            canvas.drawText(inventroyStr, 20, 920 - 232 - fontMetrics.top, textPaint);

            // The remaining rows continue the 34 px spacing: 722 and 756, which fits within the
            // 800 px height.
            String codeRateStr = Application.string(R.string.code_rate_format, product.getPri_code_rate());
            canvas.drawText(codeRateStr, 20, 722 - fontMetrics.top, textPaint);
            String widthStr =Application.string(R.string.width_format, product.getPub_width());
            canvas.drawText(widthStr, 20, 756 - fontMetrics.top, textPaint);

            canvas.save();
            canvas.restore();
            // Quality 100 is passed so the saved card is not visibly degraded.
            ImageUtils.saveImageToSD(file.getAbsolutePath(), bitmap, 100);
            return new FileResult(file, "生成成功");
        } catch (Exception e) {
            e.printStackTrace();
            return new FileResult(null, e.getMessage());
        }
    }

    /**
     * Builds a 600×700 card into the picture directory, with the grade and for-sale count
     * right-aligned on the first two rows; unlike generate it fails when the product image cannot
     * be loaded.
     */
    public static FileResult generateCategory(Product product) {
        // The millisecond timestamp makes each call's name unique, so earlier saved images are not
        // overwritten.
        File file = new File(Constants.getPictureDir(ObnoRelApp.context()), UrlUtils.getNameFromUrl(product.getObnorel_code()) + System.currentTimeMillis() + "_v4.jpg");
        if(file.exists()) {
            file.delete();
        }
        try {
            int height = 700;
            Bitmap bitmap = Bitmap.createBitmap(600, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            int width = 600;
            canvas.drawRect(new Rect(0, 0, width, width), paint);

            Media media = product.getMedias().get(0);
            File imageFile = ProductImageGenerator.loadFileFromUrl(media.getFile_url());
            // loadFileFromUrl returns a non-existent file on an empty URL, a failed response or an
            // exception; this check catches all three.
            if(imageFile == null || !imageFile.exists()) {
                return new FileResult(null, "加载商品图失败");
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            Bitmap productBitmap = ImageUtils.decodeBitmapFromFile2(imageFile.getAbsolutePath(), width);
            Rect origRect = new Rect(0, 0, options.outWidth, options.outHeight);
            Rect newRect = new Rect(0, 0, productBitmap.getWidth(), productBitmap.getHeight());
            Rect destRect;
            int left, top, right, bottom;

            if (newRect.height() > newRect.width()) {
                //从上至下铺
                int newHeight = width;
                int newWidth = (int) (newRect.width() * newHeight * 1.0f / newRect.height());
                left = (width - newWidth) / 2;
                top = 0;
                right = left + newWidth;
                bottom = top + newHeight;
                destRect = new Rect(left, top, right, bottom);
            } else {
                //左右铺满
                int newWidth = width;
                int newHeight = (int) (newRect.height() * newWidth * 1.0f / newRect.width());
                left = 0;
                // Centering uses width (600) because the image area is the 600×600 square, not the
                // 700 px bitmap.
                top = (width - newHeight) / 2;
                right = left + newWidth;
                bottom = top + newHeight;
                destRect = new Rect(left, top, right, bottom);
            }
            canvas.drawBitmap(productBitmap, newRect, destRect, paint);

            TextPaint leilianCodePaint = new TextPaint();
            leilianCodePaint.setColor(Color.BLACK);
            leilianCodePaint.setTextSize(20);
            leilianCodePaint.setAntiAlias(true);
            leilianCodePaint.setFakeBoldText(true);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(18);
            textPaint.setAntiAlias(true);

            TextPaint pricePaint = new TextPaint();
            pricePaint.setColor(Color.RED);
            pricePaint.setTextSize(18);
            pricePaint.setAntiAlias(true);
            pricePaint.setFakeBoldText(true);
            Paint.FontMetrics fontMetrics = leilianCodePaint.getFontMetrics();
            canvas.drawText(product.getObnorel_code(), 20, 600 + 20 - fontMetrics.top, leilianCodePaint);

            // An empty quality level is shown with a fallback label rather than a bare prefix.
            String level = "等级：" + (TextUtils.isEmpty(product.getQuality_level()) ? "无" : product.getQuality_level());
            // Right alignment: x = 600 − 20 − textWidth, so the text ends 20 px from the right
            // edge.
            canvas.drawText(level, width - 20 - getTextWidth(textPaint, level), 600 + 20 - fontMetrics.top, textPaint);

            if(!TextUtils.isEmpty(product.getPub_inventory_type_string())) {

                TextPaint invPaint = new TextPaint();
                invPaint.setColor(Color.WHITE);
                invPaint.setTextSize(18);
                invPaint.setAntiAlias(true);

                int left1 = 30 + getTextWidth(leilianCodePaint, product.getObnorel_code());
                int top1 = 618;
                int right1 = left1 + getTextWidth(invPaint, product.getPub_inventory_type_string()) + 2;
                int bottom1 = 645;
                Paint tagPaint = new Paint();
                if ("现货".equals(product.getPub_inventory_type_string())) {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_green));
                } else if ("尾货".equals(product.getPub_inventory_type_string())) {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_blue_light));
                } else if ("需要开机".equals(product.getPub_inventory_type_string())) {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_purple));
                } else if("生产中".equals(product.getPub_inventory_type_string())) {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_yellow));
                } else {
                    tagPaint.setColor(Application.context().getResources().getColor(R.color.main_red));
                }
                tagPaint.setAntiAlias(true);
                canvas.drawRoundRect(new RectF(left1 - 2, top1, right1, bottom1), 5, 5, tagPaint);
                Paint.FontMetrics fontMetrics1 = invPaint.getFontMetrics();
                canvas.drawText(product.getPub_inventory_type_string(), 30 + getTextWidth(leilianCodePaint, product.getObnorel_code()), 600 + 20 - fontMetrics1.top, invPaint);
            }

            fontMetrics = textPaint.getFontMetrics();
            canvas.drawText("成品价：", 20, 600 + 54 - fontMetrics.top, textPaint);
            String productPrice = PriceUtils.getFormatPriceWithPrefix(product.getPrice());
            // Zero or negative prices show an inquiry label instead of a formatted amount.
            canvas.drawText(product.getPrice() <= 0 ? "请询盘" : productPrice, 20 + getTextWidth(textPaint, "成品价："), 600 + 54 - fontMetrics.top, pricePaint);

            String forSaleCountText;
            // A zero or negative count shows the bookable label; otherwise the count is
            // concatenated with the unit string.
            if(product.getForSaleCount() <= 0) {
                forSaleCountText = Application.string(R.string.available_stock_format, "可预订");
            } else {
                forSaleCountText = Application.string(R.string.available_stock_format, (product.getForSaleCount() + product.getUnit()));
            }
            canvas.drawText(forSaleCountText, width - 20 - getTextWidth(textPaint, forSaleCountText), 600 + 54 - fontMetrics.top, textPaint);

            canvas.save();
            canvas.restore();
            ImageUtils.saveImageToSD(file.getAbsolutePath(), bitmap, 100);
            return new FileResult(file, "生成成功");
        } catch (Exception e) {
            e.printStackTrace();
            return new FileResult(null, e.getMessage());
        }
    }

    /**
     * True as soon as one step is flagged to show; an empty list gives false.
     */
    private static boolean hasShowStep(List<PriceRange> priceRanges) {
        for(PriceRange priceRange : priceRanges) {
            if(priceRange.isShow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads url into a cache file named from the URL; callers must check exists(), since every
     * failure path leaves the file absent.
     */
    private static File loadFileFromUrl(String url) {
        File file = new File(Constants.getCacheDir(ObnoRelApp.context()), UrlUtils.getNameFromUrl(url) + ".jpg");
        try {
            // Deleting first means a failed download can never leave an earlier copy that looks
            // current.
            if(file.exists()) {
                file.delete();
            }
            if(TextUtils.isEmpty(url)) {
                return file;
            }
            // A new client is built per call with 60 s connect and read timeouts; execute() blocks
            // the calling thread.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder().url(url).get().build();
            Response response = okHttpClient.newCall(request).execute();
            // A non-2xx response writes nothing, so the returned file does not exist.
            if(response != null && response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                if(inputStream != null) {
                    FileUtils.writeFile(file, inputStream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed so callers do not decode a truncated image.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return file;
    }

    /**
     * Sums per-character advance widths, each rounded up; e.g. widths 10.2 and 9.5 give 11 + 10 =
     * 21. A null or empty string gives 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }
}
