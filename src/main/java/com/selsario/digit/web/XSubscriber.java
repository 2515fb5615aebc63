package com.selsario.digit.web;

import rx.Subscriber;

/** A subscriber of the old app's account calls (ApiCaller's *Observable / *O methods). */
public abstract class XSubscriber<T> extends Subscriber<T> {
}
