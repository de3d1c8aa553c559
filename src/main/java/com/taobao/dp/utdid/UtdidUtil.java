/*
 * Reads a utdid string by reflection from a static getUtdid(Context) on class bu.a. It returns ""
 * when the lookup or call throws, when the call gives null, or when the result contains a question
 * mark.
 */
package com.taobao.dp.utdid;

import android.content.Context;

import java.lang.reflect.Method;

public final class UtdidUtil
{
  public static String readUtdid(Context context)
  {
    try
    {
      Method method = Class.forName("bu.a").getMethod("getUtdid", Context.class);
      String utdid = null;
      if (method != null)
      {
        utdid = (String)method.invoke(null, context);
        if (utdid != null && utdid.contains("?")) {
          utdid = "";
        }
      }
      if (utdid != null) {
        return utdid;
      }
      return "";
    }
    catch (Exception e) {}
    return "";
  }
}
