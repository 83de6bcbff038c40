package com.norvanex.modulebase.beans;

/**
 * The top of a settings backup file: read first on import, so that the saved passwords in it
 * can be decoded.
 */
public class BackUpBean {
}
