/*
 * Verifies the user with a code through ApiCaller.verifyUserO before a phone or email change, then
 * opens the matching input screen. newInstance records which kind of change is wanted, and
 * onCreate copies it into changeType. action runs the request. On success, sendResult uses
 * changeType to choose between InputPhoneFragment and InputEmailFragment. The dialog, tvTarget,
 * addSubscription and addAndHideFragment are inherited from AbstractCodeFragment.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CheckIdentityFragment extends AbstractCodeFragment {

    public final static int CHANGE_TYPE_PHONE = 1;
    public final static int CHANGE_TYPE_EMAIL = 2;

    /**
     * This defaults to CHANGE_TYPE_PHONE, so it keeps the phone value when the arguments carry no
     * changeType.
     */
    private int changeType = 1;

    /**
     * The target is the phone when it is non-null, otherwise the email. If both are null the
     * target is null, and neither "phone" nor "email" is written. Each of those keys is present
     * only when its value is non-null.
     */
    public static CheckIdentityFragment newInstance(@Nullable String phone, @Nullable String email, int changeType) {
        Bundle bundle = new Bundle();
        bundle.putString("target", phone == null ? email : phone);
        bundle.putInt("changeType", changeType);
        if (phone != null) {
            bundle.putString("phone", phone);
        }
        if (email != null) {
            bundle.putString("email", email);
        }
        CheckIdentityFragment fragment = new CheckIdentityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null here when the fragment is built through newInstance, because
        // newInstance always sets a bundle containing "changeType".
        if (getArguments().containsKey("changeType")) {
            changeType = getArguments().getInt("changeType");
        }
    }

    @Override
    protected void action(String phone, String email, String verifyCode) {
        Subscription subscription = ApiCaller.verifyUserO(phone, email, verifyCode)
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
                        // This screen succeeds on resultid "201", unlike the bind and change
                        // screens, which succeed on "202". A missing key goes to the failure
                        // branch.
                        if(result.containsKey("resultid") && result.get("resultid").equals("201")){
                            String message = result.containsKey("message") ? result.get("message") : "验证成功";
                            tvTarget.setText(message);
                            sendResult(true);
                        }
                        else{
                            String message = result.containsKey("message") ? result.get("message") : "验证失败";
                            tvTarget.setText(message);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void sendResult(boolean isSuccess) {
        if (isSuccess) {
            // Only a value of exactly 1 opens the phone input. Any other value, such as 2 or 0,
            // opens the email input. Each is added on top of this fragment, which is hidden rather
            // than removed.
            if (changeType == CHANGE_TYPE_PHONE) {
                addAndHideFragment(InputPhoneFragment.newInstance(true));
            } else {
                addAndHideFragment(InputEmailFragment.newInstance(true));
            }
        }
    }

}
