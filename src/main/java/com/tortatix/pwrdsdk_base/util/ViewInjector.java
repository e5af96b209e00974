/*
 * Fills fields marked with ViewMapping by resolving each annotation's name and type as a resource
 * id in the app package. The view with that id found under the given root is assigned to the
 * field.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.view.View;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;

import java.lang.reflect.Field;

/**
 * 简单View注入
 */

public class ViewInjector {

    public static void inject(Object object, View contentView) {
        injectFields(object, contentView, object.getClass());
    }

    private static void injectFields(Object object, View contentView, Class<?> clazz) {
        Context context = contentView.getContext();

        // getDeclaredFields covers only the object's own class, so annotated fields inherited from
        // a superclass are left unset.
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            ViewMapping viewMapping = field.getAnnotation(ViewMapping.class);
            if (viewMapping != null) {
                try {
                    String id_str = viewMapping.str_ID();
                    String id_type = viewMapping.type();

                    field.setAccessible(true);
                    // An unknown name resolves to id 0; when no view is found the field keeps its
                    // current value instead of being set to null.
                    View view = contentView.findViewById(context.getResources().getIdentifier(id_str, id_type, context.getPackageName()));
                    if (view != null)
                        field.set(object, view);
                }
                catch (Exception e) {
                    // Any reflection failure, such as a field whose type cannot hold the found
                    // view, aborts injection with the mapped name in the message.
                    throw new RuntimeException(viewMapping.str_ID() + " map error!");
                }
            }
        }
    }
}
