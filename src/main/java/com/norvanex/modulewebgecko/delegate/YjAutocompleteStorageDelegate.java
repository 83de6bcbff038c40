package com.norvanex.modulewebgecko.delegate;

import org.mozilla.geckoview.Autocomplete;

/**
 * The runtime's login store. The engine asks it for logins of page forms; the saved passwords
 * themselves are kept by PassWordUtil.
 */
public class YjAutocompleteStorageDelegate implements Autocomplete.StorageDelegate {
}
