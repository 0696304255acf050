/*
 * Looks up string resources by name and maps codes to display names through paired string-array
 * resources, all via the shared application context. The parameterized getMessage builds on the
 * plain lookup and then fills numbered placeholders.
 */
package com.jalvator.android.common.util;

import android.content.Context;

import com.jalvator.commons.util.StringUtil;

public class ResUtil {
    
    public static String getMessage(String code) {
        String  ret = null;
        Context ctx = ContextUtil.getContext();
        try {
            // For an unknown name getIdentifier returns 0, and getString(0) throws
            // Resources.NotFoundException, which is what sends the missing-resource case into the
            // catch.
            int resid = ctx.getResources().getIdentifier(code, "string", ctx.getPackageName());
            ret = ctx.getString(resid);
        } catch(Exception e) {
            // 리소스가 없으면 null 리턴
        }
        return ret;
    }
    
    public static String getMessage(String code, String[] params) {
        String ret = null;
        try {
            ret = ResUtil.getMessage(code);
            if(ret != null && params != null) {
                // Index i fills the token {i}, so params[0] goes into {0} and params[1] into {1};
                // tokens with no matching param stay as written.
                for(int i=0; i<params.length; i++) {
                    ret = StringUtil.replace(ret, "{"+i+"}", params[i]);
                }    
            }
        } catch(Exception e) {
            ret = null;
        }
        return ret;
    }
    
    public static String getStringArrayName(
        int    codeResid, 
        int    nameResid, 
        String code
    ) {
        String ret = null;
        Context ctx = ContextUtil.getContext();
        String[] codeArr = ctx.getResources().getStringArray(codeResid);
        String[] nameArr = ctx.getResources().getStringArray(nameResid);
        // The match ignores case and the first hit wins; nameArr needs an entry at that same
        // index. A null or unmatched code gives null.
        for(int i=0; i < codeArr.length; i++) {
            if(codeArr[i].equalsIgnoreCase(code)) {
                ret = nameArr[i];
                break;
            }    
        }
        return ret;
    }
    
    public static int getStringArrayIndex(
        int    codeResid, 
        String code
    ) {
        Context ctx = ContextUtil.getContext();
        String[] valArr = ctx.getResources().getStringArray(codeResid);
        for(int i=0; i < valArr.length; i++) {
            if(valArr[i].equalsIgnoreCase(code)) {
                return i;
            }    
        }
        // -1 means no entry matched, ignoring case; a null code also ends here, since
        // equalsIgnoreCase(null) is false.
        return -1;
    }
    
}
