package com.brivanix.kuaiya.ws.component.fragment;

/**
 * A child fragment that closes itself on back; the result says whether back was consumed.
 */
public interface IFragmentBack {

    boolean onBack();
}
