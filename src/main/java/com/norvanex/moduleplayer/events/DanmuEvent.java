package com.norvanex.moduleplayer.events;

/**
 * Posted when the user asks to send a bullet comment; the watch-together screen answers with its
 * input dialog.
 */
public class DanmuEvent {
}
