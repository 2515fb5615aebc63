/*
 * Shows a seller's contact and location for the thread id tid, fetched off the main thread by
 * GetDataTaskContact when the view is built and again on each pull-to-refresh. Both fields start
 * with fallback texts, which are kept whenever the server returns an empty value. A long press on
 * either text asks whether to copy its current value to the clipboard. A refresh is skipped with a
 * toast when DigitApp reports no network connection.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

public class SecondHandContactView extends LinearLayout {
    private Context context;

    /**
     * Fallback texts, shown and copied until a non-empty value arrives; once replaced, a later
     * empty value does not restore them.
     */
    String contact = "卖家没有提供联系方式";
    String place = "卖家没有填写所在地";

    TextView tv_place;
    TextView tv_contact;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Thread id sent to ApiCaller.getShuaiContact; the one-argument constructor leaves it as "0".
     */
    String tid = "0";

    public SecondHandContactView(Context context) {
        super(context);
        this.context = context;

        // Inflated with no parent and then added at match-parent size, so initialize can find the
        // child views inside this layout.
        View base = LayoutInflater.from(context).inflate(R.layout.personinfo_shuai_contact, null);
        addView(base, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    public SecondHandContactView(Context context, String tid) {
        super(context);
        this.context = context;
        this.tid = tid;

        View base = LayoutInflater.from(context).inflate(R.layout.personinfo_shuai_contact, null);
        addView(base, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();

    }

    private void initialize() {
        initButton();
        // THREAD_POOL_EXECUTOR runs this load in parallel with other AsyncTasks instead of queuing
        // it on the default serial executor.
        new GetDataTaskContact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initButton() {
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DigitApp.getInstance().isConnectNet() == false) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Loading text replaces the old values until onPostExecute writes the new ones.
                tv_contact.setText("加载中...");
                tv_place.setText("加载中...");
                new GetDataTaskContact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        tv_contact.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);// 创建AlertDialog对象
                builder.setMessage("复制联系方式到剪贴板？");// 设置显示的内容
                builder.setTitle(context.getString(R.string.app_name));
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        // Copies the field's current value, which is still the fallback text if
                        // nothing has loaded yet.
                        cmb.setText(contact);
                        Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();// 使用show()方法显示AlertDialog
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        tv_place.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);// 创建AlertDialog对象
                builder.setMessage("复制所在地到剪贴板？");// 设置显示的内容
                builder.setTitle(context.getString(R.string.app_name));
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        cmb.setText(place);
                        Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();// 使用show()方法显示AlertDialog
                return false;
            }
        });
    }

    private class GetDataTaskContact extends AsyncTask<Void, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            // Runs on a pool thread; the returned map is delivered to onPostExecute on the main
            // thread.
            HashMap<String, String> result = ApiCaller.getShuaiContact(tid);
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // Three cases: with both keys, each non-empty value is stored; with only contact,
            // place keeps its old value; with null or no contact key, both fields show the failure
            // text. For example, an empty contact and a non-empty place keep the contact fallback
            // and show the new place.
            if (result != null && result.containsKey("contact") && result.containsKey("place")) {
                String contactString = result.get("contact");
                String placeString = result.get("place");
                if (!contactString.equals("")) {
                    contact = result.get("contact");
                }
                if (!placeString.equals("")) {
                    place = result.get("place");
                }
                tv_contact.setText(contact);
                tv_place.setText(place);
            } else if (result != null && result.containsKey("contact")) {
                if (!result.get("contact").equals("")) {
                    contact = result.get("contact");
                }
                tv_contact.setText(contact);
                tv_place.setText(place);
            } else {
                tv_contact.setText("加载失败");
                tv_place.setText("加载失败");
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            // Stops the spinner in every case, including after the load started by the
            // constructor.
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(result);
        }
    }

}
