/*
 * Removes the listener's flying copy from its view group when it runs.
 */
package com.brivanix.kuaiya.web.ui.send.animation;

class RemoveViewTask implements Runnable {
    final FlyAnimListener listener;

    RemoveViewTask(FlyAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.group.removeView(listener.flyView);
    }
}
