/*
 * Lets a fragment take the back key; returning true means it consumed it.
 */
package com.brivanix.kuaiya.ws.component.fragment;

public interface FragmentCallback {

    /**
     * 处理返回键事件。
     *
     * @return 如果事件被消费，则返回true。
     */
    public boolean onBackPressed();


}
