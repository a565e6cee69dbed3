package com.jalbeza.app.cross_stitch.listeners;

/**
 * Result of a rewarded ad, called back by the host on the render thread: watched to the end,
 * not available, or closed before the end.
 */
public interface AdRewardActionListener {
    void actionSuccess();

    void actionFailed();

    void actionStopped();
}
