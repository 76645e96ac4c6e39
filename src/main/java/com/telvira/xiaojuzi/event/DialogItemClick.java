/*
 * Callback handing a clicked dialog item back as a string.
 */
package com.telvira.xiaojuzi.event;

public interface DialogItemClick {

    void onItemClick(String str);
}
