/*
 * Deprecated sample subscriber to ApiCaller2.getSomething whose onError recovers a status and
 * message from the throwable's text.
 */
package com.selsario.digit.web;

import java.util.HashMap;

import rx.Observer;

@Deprecated
public class CallerTest {
	public static void test() {
		ApiCaller2.getSomething("haha").subscribe(new Observer<HashMap<String, Object>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						// The message is expected in Error.encode form, as produced by
						// ApiCaller2.handleException.
						Error error = Error.parse(throwable.getMessage());
						int status = error.status;
						String message = error.message;
					}

					@Override
					public void onNext(HashMap<String, Object> stringObjectHashMap) {

					}
				}
		);
	}
}
