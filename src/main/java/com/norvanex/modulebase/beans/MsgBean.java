package com.norvanex.modulebase.beans;

/**
 * An entry of a message list.
 */
public class MsgBean {
}
