/*
 * Routes ThumbnailMessage objects, created by createMessage, to registrations by string key. The
 * strategy installed in the constructor matches only when the key equals the message's key, so
 * null on either side never matches.
 */
package com.selsario.digit.util;

import com.commonsware.cwac.bus.AbstractBus;

public class ThumbnailBus extends AbstractBus<ThumbnailMessage,
        String, ThumbnailBus.MatchStrategy> {
    public ThumbnailBus() {
        super();

        setStrategy(new MatchStrategy());
    }

    public ThumbnailMessage createMessage(String key) {
        return (new ThumbnailMessage(key));
    }

    class MatchStrategy implements AbstractBus.Strategy<ThumbnailMessage, String> {
        @Override
        public boolean isMatch(ThumbnailMessage msg, String key) {
            return (key != null && msg != null && key.equals(msg.getKey()));
        }
    }

}
