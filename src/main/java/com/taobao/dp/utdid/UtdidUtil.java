package com.taobao.dp.utdid;

import android.content.Context;

import java.lang.reflect.Method;

public final class UtdidUtil
{
  /**
   * Looks up getUtdid by reflection and returns "" when the class or method is missing, the call
   * fails, the result is null, or it contains "?".
   */
  public static String readUtdid(Context paramContext)
  {
    try
    {
      Method localMethod = Class.forName("bu.a").getMethod("getUtdid", new Class[] { Context.class });
      String localObject1 = null;
      if (localMethod != null)
      {
        String str = (String)localMethod.invoke(null, new Object[] { paramContext });
        localObject1 = str;
        if (str != null)
        {
          localObject1 = str;
          if (str.contains("?")) {
            localObject1 = "";
          }
        }
      }
      if (localObject1 != null) {
        return localObject1;
      }
      return "";
    }
    catch (Exception e) {}
    return "";
  }
}
