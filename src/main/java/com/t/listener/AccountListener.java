/*
 * Base for login callbacks: subclasses must handle success and logout, while cancel only logs
 * unless overridden.
 */
package com.t.listener;

import com.sdk.common.SdkUser;
import com.sdk.util.Logger;

public abstract class AccountListener {

    public abstract void didLoginSuccess(SdkUser user);
    
    public abstract void didLogout();
    
    public void didCancel(){
    	Logger.log("user cancel login...");
    }
}
