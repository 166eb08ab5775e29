package com.brivanix.kuaiya.ws.component.listen_notification;

import app.queue.DeferredQueue;

/**
 * Lazy singleton that fans notification events out to registered listeners.
 */
public class NotificationListenerManager extends DeferredQueue<NotificationListenerManager.NotificationListener> {

    private static volatile NotificationListenerManager instance;

    /**
     * Double-checked locking on a volatile field.
     */
    public static NotificationListenerManager getInstance(){
        NotificationListenerManager result = instance;
        if(result == null){
            synchronized (NotificationListenerManager.class){
                result = instance;
                if(result == null){
                    result = new NotificationListenerManager();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    protected void onEmpty() {
        instance = null;
    }

    public void notifyPosted(final NotificationInfo info){
        drain(new Callback() {
            @Override
            public void accept(Object listener) {
                ((NotificationListener) listener).onNotificationPosted(info);
            }
        });
    }

    public void notifyRemoved(final NotificationInfo info){
        drain(new Callback() {
            @Override
            public void accept(Object listener) {
                ((NotificationListener) listener).onNotificationRemoved(info);
            }
        });
    }

    public interface NotificationListener{

        void onNotificationPosted(NotificationInfo notificationInfo);

        void onNotificationRemoved(NotificationInfo notificationInfo);

    }

}
