/*
 * Takes uid, id and sign as newInstance arguments and asks for the new password twice. Once the
 * two entries match and are not empty, it sends all four values through ApiCaller.resetPasswordO.
 * The request runs on RxJava's io scheduler, and its result is handled on the Android main thread.
 * The subscription is handed to the base class's addSubscription. Success finishes the whole
 * activity; otherwise a toast explains the failure.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.XSubscriber;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The last step of password recovery: the new password, sent with the uid, id and sign the code check gave. */
public class ResetPasswordFragment extends AccountFormFragment {

    /**
     * The arguments hold the three values from the code check. reset reads them back under the
     * same keys, so the key names must stay in step.
     */
    public static ResetPasswordFragment newInstance(String uid, String id, String sign) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("id", id);
        args.putString("sign", sign);
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll = column();
        final EditText pw = password(ll, "新密码");
        final EditText pw2 = password(ll, "再次输入新密码");
        button(ll, "完成", v -> {
            String n = pw.getText().toString();
            if (TextUtils.isEmpty(n)) {
                Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!n.equals(pw2.getText().toString())) {
                Toast.makeText(getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                reset(n);
            }
        });
        return ll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle("重设密码");
    }

    private void reset(String password) {
        // newInstance always sets the arguments; a fragment created any other way would have null
        // arguments here.
        Bundle a = getArguments();
        addSubscription(ApiCaller.resetPasswordO(a.getString("uid"), a.getString("id"), a.getString("sign"), password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<HashMap<String, String>>() {
                    // Nothing happens on completion, because success and failure are both handled
                    // in onNext or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure lands here instead of in onNext, so there is
                        // no server message to show.
                        Toast.makeText(getContext(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        // Only a resultid of "200" counts as success. Writing the comparison this
                        // way round makes a missing key (null) simply a failure.
                        if ("200".equals(result.get("resultid"))) {
                            Toast.makeText(getContext(), "密码已重设，请重新登录", Toast.LENGTH_SHORT).show();
                            // Finishing the activity closes every step of the recovery flow at
                            // once, instead of popping them one by one.
                            getActivity().finish();
                        } else {
                            // Shows the server's message when the reply has one, and the generic
                            // failure text otherwise.
                            Toast.makeText(getContext(), result.containsKey("message") ? result.get("message") : "重设失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
}
