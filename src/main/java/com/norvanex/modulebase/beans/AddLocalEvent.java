package com.norvanex.modulebase.beans;

/**
 * Posted when bookmarks were added locally, so the bookmark lists load them again.
 */
public class AddLocalEvent {
}
