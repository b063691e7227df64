/*
 * Walks the target's class and each superclass below Object, and for every field marked with Find
 * looks up the view with that id and assigns it, making the field accessible by reflection. A
 * Fragment is searched under getView(), and nothing is injected while that is null. Any other
 * target is cast to Activity, so a different type throws ClassCastException at its first annotated
 * field.
 */
package com.Nornetec.viewinject;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.Nornetec.viewinject.annotation.Find;

import java.lang.reflect.Field;

/**
 * 为 @Find 标记的字段注入控件。Activity 在 setContentView 之后调用，Fragment 在 onCreateView 之后调用
 * （在其根视图 getView() 中查找）。父类中声明的字段一并注入。
 */
public class ViewInjector {

    public static void inject(Object target) {
        View root = null;
        if (target instanceof Fragment) {
            root = ((Fragment) target).getView();
            if (root == null) {
                return;
            }
        }
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Find find = field.getAnnotation(Find.class);
                if (find == null) {
                    continue;
                }
                View view = root != null ? root.findViewById(find.value()) : ((Activity) target).findViewById(find.value());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
