/*
 * Changes the account's bound phone or email by sending the phone, email and verification code to
 * the server through ApiCaller.bindPhoneOrEmailObservable, and on success returns to a fresh
 * account screen. newInstance puts the target into the arguments. action runs the request, and
 * onNext reads the response map and calls sendResult when it succeeds. The progress dialog,
 * tvTarget and addSubscription are inherited from AbstractCodeFragment.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.selsario.digit.R;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class BindPhoneFragment extends AbstractCodeFragment {


    /**
     * The same target string goes under both "target" and "phone", so the value passed in can be
     * read back under either key.
     */
    public static BindPhoneFragment newInstance(@NonNull String target) {
        Bundle b = new Bundle();
        b.putString("target", target);
        b.putString("phone", target);
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void action(String phone, String email, String verifyCode) {
        // The request runs on an IO thread and its callbacks run on the main thread, which lets
        // them touch the dialog and tvTarget. The dialog is shown on subscribe and dismissed on
        // both completion and error.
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
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        // Success means a resultid of exactly "202"; a missing resultid
                        // short-circuits to the failure branch. In both branches a server
                        // "message" replaces the fixed default text.
                        if(result.containsKey("resultid") && result.get("resultid").equals("202")){
                            String message = result.containsKey("message") ? result.get("message") : "绑定成功";
                            tvTarget.setText(message);
                            sendResult(true);
                        }
                        else{
                            String message = result.containsKey("message") ? result.get("message") : "绑定失败";
                            tvTarget.setText(message);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void sendResult(boolean isSuccess) {
        if (isSuccess) {
            // A null name with the inclusive flag pops every back-stack entry, then the container
            // gets a new AccountFragment. A false argument leaves the screen unchanged.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, AccountFragment.newInstance(), AccountFragment.class.getName())
                    .commit();
        }
    }

}
