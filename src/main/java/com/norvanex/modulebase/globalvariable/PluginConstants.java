package com.norvanex.modulebase.globalvariable;

/**
 * Scripts of the built-in plugins, as format strings for String.format.
 */
public class PluginConstants {

    /**
     * Voice control on a page: clicks the first link, button or list entry whose text holds the
     * spoken words (the %s), else puts the words into the focused or first text input.
     * The words go between single quotes, so they must hold none.
     */
    public static final String voiceCtrol = "(function(){var w='%s';"
            + "var n=document.querySelectorAll('a,button,li,[onclick]');"
            + "for(var i=0;i<n.length;i++){var t=n[i].innerText||'';"
            + "if(t.length>0&&t.indexOf(w)>=0){n[i].click();return 'click';}}"
            + "var e=document.activeElement;"
            + "if(!e||!(e.tagName=='INPUT'||e.tagName=='TEXTAREA')){e=document.querySelector('input[type=search],input[type=text],input:not([type]),textarea');}"
            + "if(e){e.focus();e.value=w;e.dispatchEvent(new Event('input',{bubbles:true}));return 'input';}"
            + "return '';})();";
}
