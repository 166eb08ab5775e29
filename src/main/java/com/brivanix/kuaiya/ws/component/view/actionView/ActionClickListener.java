/*
 * Callback that receives the integer action code of a tapped action item.
 */
package com.brivanix.kuaiya.ws.component.view.actionView;

public interface ActionClickListener {

    void onActionClick(int action);

}
