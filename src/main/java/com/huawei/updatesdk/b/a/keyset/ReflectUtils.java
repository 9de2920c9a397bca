/*
 * Reads fields of the platform's PackageParser.Package by reflection, and defines the holder that
 * KeySetCache fills with the two fields it reads.
 */
package com.huawei.updatesdk.b.a.keyset;

import android.util.ArrayMap;
import android.util.ArraySet;

import com.huawei.updatesdk.support.common.log.core.impl.LogPrinter;

import java.lang.reflect.Field;

class ReflectUtils
{
    /**
     * Looks the field up on PackageParser$Package whatever object's own class is, so object must
     * be such a Package; any throwable is logged and null is returned.
     */
    public static Object getField(Object object, String fieldName)
    {
        Object localField = null;
        Object obj = null;
        try
        {
            Class classPath = Class.forName("android.content.pm.PackageParser$Package");
            Field field = classPath.getDeclaredField(fieldName);
            if (field != null)
            {
                localField = field.get(object);
            }
            obj = localField;
        }
        catch (Throwable e)
        {
            LogPrinter.warn("KeySetsUtils",
                "can not find class: " + e.getMessage());
        }
        return obj;
    }

    public static class PackageKeySets
    {
        public ArrayMap keySetMapping;

        public ArraySet upgradeKeySets;
    }
}
