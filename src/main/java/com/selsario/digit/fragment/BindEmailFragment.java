/*
 * Confirms an email binding with a verification code, reusing the code-entry screen of
 * AbstractCodeFragment. action sends phone, email and code to the server off the main thread,
 * shows the base class's progress dialog during the call, and writes the server's message into
 * tvTarget. On success, sendResult clears the back stack and puts a fresh AccountFragment into
 * fl_container, so the account screen is built again.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;

import com.selsario.digit.R;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class BindEmailFragment extends AbstractCodeFragment {

    public static BindEmailFragment newInstance(@NonNull String email) {

        Bundle args = new Bundle();
        // The same address is stored under both the target and the email keys.
        args.putString("target", email);
        args.putString("email", email);
        BindEmailFragment fragment = new BindEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void action(String phone, String email, String verifyCode) {
        Subscription subscription = ApiCaller.bindPhoneOrEmailObservable(phone, email, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        dialog.show();
                    }
                })
                .subscribe(new Subscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only closes the dialog; tvTarget is left unchanged.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(HashMap<String, String> stringStringHashMap) {
                        // Success requires a resultid of "202". containsKey is checked first, so a
                        // missing key takes the failure branch instead of calling equals on null.
                        if (stringStringHashMap.containsKey("resultid") && stringStringHashMap.get("resultid")
                                .equals("202")) {
                            String msg = stringStringHashMap.containsKey("message") ? stringStringHashMap.get("message") : "绑定成功";
                            tvTarget.setText(msg);
                            sendResult(true);
                        } else {
                            String msg = stringStringHashMap.containsKey("message") ? stringStringHashMap.get("message") : "绑定失败";
                            tvTarget.setText(msg);
                        }
                    }
                });
        // Handed to the base class through addSubscription.
        addSubscription(subscription);
    }

    @Override
    protected void sendResult(boolean hasChanged) {
        // With false nothing happens and the screen stays as it is.
        if (hasChanged) {
            // 1 = pop inclusive: clear the whole back stack
            getFragmentManager().popBackStack(null, 1);
            // Puts a new AccountFragment, tagged with its class name, into the emptied
            // fl_container.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, AccountFragment.newInstance(), AccountFragment.class.getName()).commit();
        }
    }
}
