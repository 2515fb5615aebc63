/*
 * Fills layout markers in the article HTML template with sizes derived from the window width
 * passed in logic. parse first stores that width, then each step computes a pixel value from it,
 * divides it by DENSITY to get the number written into the HTML, and swaps it in for its marker.
 * The title font size is found by shrinking a Paint text size until the title fits on one or two
 * lines. bbs articles get a narrower title and lose the end-of-article marker.
 */
package com.selsario.digit.view.contentview.parser;

import android.graphics.Paint;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;

import java.util.Map;

class StyleParser extends Parser {
    /**
     * Width read by every size step; it keeps its previous value (0 at first) when logic has no
     * multiWindowWidth entry.
     */
    private int multiWindowWidth;
    @Override
    protected boolean needParse(Article article, StringBuilder html) {
        return true;
    }

    @Override
    String getPlaceHolder() {
        // There is no single placeholder, because this parser replaces several fixed markers
        // itself.
        return null;
    }

    @Override
    void parse(@NonNull Article article, StringBuilder html, @Nullable Map<String, Object> logic) {
        // Must run before the steps below, since all of them read multiWindowWidth.
        if (logic!=null&&logic.containsKey("multiWindowWidth")){
            multiWindowWidth = (int) logic.get("multiWindowWidth");
        }

        parseTitleFontSize(article, html, logic);
        parseTitleWidth(article, html);
        parseDeviceSize(html);
        parseMainFontSize(html);
        parseImageSize(html);
        parseVideoSize(html);
        parseQuoteImageSize(html);
        parseFinishButton(article, html);
    }

    private int getMultiWindowWidth() {
        return multiWindowWidth;
    }

    private void parseTitleFontSize(Article article, StringBuilder html, @Nullable Map<String, Object> logic) {
        // 设置标题的字号
        String mTitleStr = article.getTitle();
        float mTitleWidth;
        int mTitileLine = 1;//标题行数，用来计算能用的最大字号
        float mFontSize_title = Define.kTitleMaxFontSize;

        Paint mPaint = new Paint();
        Typeface tf = Typeface.createFromAsset(DigitApp.getInstance().getAssets(), "fonts/Merriweather/Merriweather-Bold.ttf");
        mPaint.setTypeface(tf);
        mPaint.setTextSize(Define.kTitleMaxFontSize);
        // Width of the whole title at the largest size, measured with the bold font loaded from
        // assets.
        mTitleWidth = mPaint.measureText(mTitleStr, 0, mTitleStr.length());
        mPaint.getFontMetrics();

        // Available title width is the window width minus 30·DENSITY, minus another 30·DENSITY on
        // windows wider than 320·DENSITY; parseTitleWidth repeats the same rule.
        float maxTitleWidth = getMultiWindowWidth() - 30 * Define.DENSITY;
        if (getMultiWindowWidth() > 320 * Define.DENSITY) {
            maxTitleWidth -= 30 * Define.DENSITY;
        }

        // bbs标题在原有的基础上，左边减缩进，右边减第二个缩进
        if (article.getArticletype().equals("bbs")) {
            maxTitleWidth -= 1.5 * 30 * Define.DENSITY;
        }


        // 判断是否需要两行
        if (mTitleWidth > maxTitleWidth) {
            mTitileLine = 2;
        } else {
            mTitileLine = 1;
        }


        // 判断最大字号是多少
        for (float i = mFontSize_title; i > Define.kTitleMinFontSize; i -= 1) {
            if (mPaint.measureText(mTitleStr, 0, mTitleStr.length()) < mTitileLine * maxTitleWidth - mTitileLine * i) {
                mFontSize_title = i;
                break;
            } else {
                // Sets the size the next iteration measures at, because i is decremented to the
                // same value.
                mPaint.setTextSize(i - 1);
                if (i - 1<= Define.kTitleMinFontSize) {
                    mFontSize_title = Define.kTitleMinFontSize;
                    break;
                }
            }
        }
        // Written divided by DENSITY, like the other sizes.
        super.replace(html, "<!-- title font size -->", String.valueOf(mFontSize_title / Define.DENSITY));
    }

    private void parseTitleWidth(Article article, StringBuilder html) {
        float maxTitleWidth = getMultiWindowWidth() - 30 * Define.DENSITY;
        if (getMultiWindowWidth() > 320 * Define.DENSITY) {
            maxTitleWidth -= 30 * Define.DENSITY;
        }

        // bbs标题在原有的基础上，左边减缩进，右边减第二个缩进
        if (article.getArticletype().equals("bbs")) {
            maxTitleWidth -= 1.5 * 30 * Define.DENSITY;
        }

        // With width 1080 and DENSITY 3: 1080 − 90 = 990, minus 90 because 1080 > 960 gives 900,
        // minus 135 for bbs gives 765, written as 255.
        String mTitleWidthStr = String.valueOf((int) (maxTitleWidth / Define.DENSITY));
        this.replaceAll(html, "<!-- title width -->", mTitleWidthStr);
    }

    private void parseDeviceSize(StringBuilder html) {
        this.replaceAll(html, "<!-- device size -->", (int)(this.getMultiWindowWidth() / Define.DENSITY) + "px");
    }

    private void parseMainFontSize(StringBuilder html) {
        this.replaceAll(html, "<!-- font size -->", String.valueOf(DigitApp.getInstance().appSettings.font_size));
    }

    private void parseImageSize(StringBuilder html) {
        // With width 1080 and DENSITY 3: (1080 − 150) / 3 = 310px.
        String mImageSize = (int) ((this.getMultiWindowWidth() - 50 * Define.DENSITY) / Define.DENSITY) + "px";
        this.replaceAll(html, "<!-- img size -->", mImageSize);
    }

    private void parseVideoSize(StringBuilder html) {
        // Unlike device size, written without a px suffix.
        this.replaceAll(html, "<!-- video size -->", String.valueOf((int) (this.getMultiWindowWidth() / Define.DENSITY)));
    }

    private void parseQuoteImageSize(StringBuilder html) {
        // Subtracts 70 after dividing, so with width 1080 and DENSITY 3 this is 360 − 70 = 290px.
        String mQuoteImageSize = (int) (this.getMultiWindowWidth() / Define.DENSITY - 70) + "px";
        this.replaceAll(html, "<!-- quoteimg size -->", mQuoteImageSize);
    }

    /**
     * bbs 文章去掉结尾的“全文完”标记
     *
     * @param article
     * @param html
     */
    private void parseFinishButton(Article article, StringBuilder html) {

        if (article.getArticletype().equals("bbs")) {

            this.replaceAll(html, "<div class=\"article_end\">全文完</div>", "");
        }
    }
}
