package com.norvanex.modulebase.beans;

import com.example.moduledatabase.sql.model.CustSetting;

import java.util.ArrayList;

/**
 * The top of a settings backup file: read first on import, so that the saved passwords in it
 * can be decoded. The file is a JSON list of settings, so the bean is that list.
 */
public class BackUpBean extends ArrayList<CustSetting> {
}
