/*
 * Builds the poll block for an article from its special_poll JSON and puts it at the poll
 * placeholder. The showPoll asset template gets the poll type and voter count. It then gets either
 * a radio-button form built from singleChoice.tpl when allowvote is "true", or one
 * showPollItem.tpl copy per option with its vote percentage. All option text is HTML-encoded
 * before insertion. A JSONException stops the filling, and whatever of the template was filled so
 * far is still inserted.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class VoteParser extends Parser {

    private static final String SHOW_POLL_URL = "template/showPoll.html";//投票内容

    @Override
    void parse(@NonNull Article article, StringBuilder html, @Nullable Map<String, Object> logic) {
        // Leaves the placeholder untouched when it is absent or the article has no poll data.
        if (!this.needParse(article, html)) {
            return;
        }

        String mStr = "";
        if (article.getSpecial_poll() != null && !article.getSpecial_poll().equals("")) {
            // 读取投票模板
            mStr = StringUtil.readFromAsset(SHOW_POLL_URL);
            boolean multiple = false;
            try {
                JSONObject result = new JSONObject(article.getSpecial_poll());
                MyJSONObject resultJsonObject = new MyJSONObject(result);
                String voterscount = resultJsonObject.getString("voterscount");//投票总数
                String multipleString = resultJsonObject.getString("multiple");
                if (multipleString.equals("0")) {
                }
                mStr = mStr.replace("<!-- pollType -->", (multiple ? "多选投票" : "单选投票"));//标题
                mStr = mStr.replace("<!-- pollCount -->", TextUtils.htmlEncode(voterscount));
                String allowvote = resultJsonObject.getString("allowvote");
                if (allowvote.equals("true")) {
                    if (!multiple) {
                        String mItemStr = StringUtil.readFromAsset("template/" + "singleChoice" + ".tpl");
                        JSONObject jsonArray = resultJsonObject.getJSONObject("polloptions");
                        String mStr1 = "";
                        // Builds one radio input and label per entry of polloptions. Each option
                        // id serves as the input id, its value and the label's for target, so
                        // clicking the label selects the input.
                        Iterator<String> iterator = jsonArray.keys();//需要循环几次
                        if (iterator != null)
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(key));
                                String labelIDStr = TextUtils.htmlEncode(jsonObject.getString("polloptionid"));
                                String labelStr = TextUtils.htmlEncode(jsonObject.getString("polloption"));
                                mStr1 += String.format("<div class=\"inputLabel\"><input id=\"%s\" type=\"radio\" name=\"group\" value=\"%s\">", labelIDStr, labelIDStr);
                                mStr1 += String.format("<label for=\"%s\">%s</label></div>", labelIDStr, labelStr);
                            }
                        mItemStr = mItemStr.replace("<!-- formContent -->", mStr1);
                        mStr = mStr.replace("<!-- pollItem -->", mItemStr);//main content
                    }
                } else {//已经投过票了

                    String mItemStr = StringUtil.readFromAsset("template/" + "showPollItem" + ".tpl");
                    JSONObject jsonArray = resultJsonObject.getJSONObject("polloptions");
                    String mStr1 = "";
                    Iterator<String> iterator = jsonArray.keys();//需要循环几次
                    if (iterator != null)
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(key));
                            jsonObject.getString("polloptionid");
                            String labelStr = TextUtils.htmlEncode(jsonObject.getString("polloption"));
                            // Copies the template per option, since String.replace returns a new
                            // string and mItemStr must stay unfilled for the next option.
                            String multiple1 = mItemStr;
                            multiple1 = multiple1.replace("<!-- title -->", labelStr);
                            String votes = jsonObject.getString("votes");
                            float i = Float.parseFloat(votes);
                            // Share of all voters, truncated down to a whole percent: 3 votes of 8
                            // voters gives 0.375, written as 37.
                            float bili = 1f * (i / Float.parseFloat(voterscount));
                            multiple1 = multiple1.replace("<!-- value -->", String.format("%d", (int) (bili * 100)));
                            mStr1 += multiple1;
                        }

                    mStr = mStr.replace("<!-- pollItem -->", mStr1);//main content
                }
            } catch (JSONException e) {
                // On malformed JSON the exception is only printed, and mStr keeps any markers not
                // yet replaced.
                e.printStackTrace();
            }

        }
        super.replace(html, this.getPlaceHolder(), mStr);
    }

    @Override
    protected boolean needParse(Article article, StringBuilder html) {
        return placeHolderInsideBuilder(html) && !TextUtils.isEmpty(article.getSpecial_poll());
    }

    @Override
    String getPlaceHolder() {
        return "<!-- special_pollDict -->";
    }
}
